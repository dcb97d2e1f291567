/*
 * Keeps the views of one distribution row, including shop name, totals, delivery fee, type and
 * time, buyer message and the goods layout, plus the Distribution shown.
 */
package com.quaterio.shop.buyer.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlerel.homebuyvegetables.modle.Distribution;

class DistributionHoderView {
    TextView
            shopName;
    TextView totalNum;
    TextView deliveryFee;
    TextView totalCharge;
    TextView deliveryType;
    TextView tv_distribution_type_delivery_time;
    TextView tv_distribution_buyer_message;
    LinearLayout goodsItems;
    View deliveryLayout;
    View btn_distribution_type_adapter_delivery_time_layout;
    Distribution distribution;

}

/*
 * Keeps the views of one order row, including shop, status, totals, fees, payment type, order
 * number, dates, buyer message, delivery flag, two action buttons and the contact button.
 */
package com.quaterio.shop.buyer.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

class MyOrderHoderView {
	TextView shopName, orderStatus, totalNum, deliveryFee, totalCharge,contact_button,
			 	  button1, button2,tv_payType;

	LinearLayout goodsItems;
	View btnLayout;
	 public TextView orderNum;

	public TextView tv_my_order_created_date;

	public TextView tv_order_delivery_time;

	public TextView tv_buyer_message;

	public TextView tv_my_order_delivery_flag;
}

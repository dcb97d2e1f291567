/*
 * Keeps one goods row's root view together with its picture, name, multiple, price and tag views.
 */
package com.quaterio.shop.buyer.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class GoodsItemHolderView {
    View nativeView;
    ImageView goodsPicture;
    TextView goodsName;
    TextView goodsMultiple;
    TextView goodsPrice;
    TextView goodsTag;
}

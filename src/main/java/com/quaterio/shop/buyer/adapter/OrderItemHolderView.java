package com.quaterio.shop.buyer.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 商品详情视图的缓存
 *
 */
class OrderItemHolderView {
    /**
     * 商品名称
     */
    TextView goodsName;
    /**
     * 商品标签
     */
    TextView goodsTag;
    /**
     * 商品价格
     */
    TextView goodsPrice;
    /**
     * 商品重量
     */
    TextView goodsMultiple;
    /**
     * 商品图片
     */
    ImageView goodsPicture;
    /**
     * 视图
     */
    View nativeView;
}

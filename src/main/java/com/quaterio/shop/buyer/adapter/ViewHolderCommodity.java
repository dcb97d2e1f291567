package com.quaterio.shop.buyer.adapter;

import android.widget.ImageView;

/**
 * 
 * 购物详情的 viewholder
 */
class ViewHolderCommodity {

	/** 商品的图片 */
	public ImageView commodityImage;
}

package com.quaterio.shop.buyer.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 
 * (商铺列表组holder)
 */
class ViewHolderShopList {

	/** 图片 */
	public ImageView shopImage;
	/** 是否售完 */
	public ImageView isSalle;
	/** 店名 */
	public TextView shopName;
	/** 积分 */
	public TextView shopScore;
	/** 广告语 */
	public TextView shopSlogan;
	/** 标签-new */
	public TextView marketLabel;
	/** 标签-紧急 */
	public TextView urgentLabel;
	/** 标签-已售完 */
	public TextView overLabel;
	/** 商家距离 */
	public TextView shopDistance;
	/** 订单量 */
	public TextView orderNum;
	/** 跳转到商铺页（ＩＤ） */
	public View rightArrow;
}

package com.quaterio.shop.buyer.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 
 * view节点
 */
class ViewHolderHarvestAddress {

	/** 收货人 */
	public TextView harvestPersonName;
	/** 收货人电话 */
	public TextView harvestPersonPhoneNumber;
	/** 收货人地址 */
	public TextView harvestAddress;
	/** 被选中 */
	public ImageView harvestIsCheck;
}

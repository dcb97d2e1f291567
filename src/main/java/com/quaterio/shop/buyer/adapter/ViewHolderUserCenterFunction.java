package com.quaterio.shop.buyer.adapter;

import android.widget.TextView;

/**
 * 
 * 个人中心的GridView的item
 */
class ViewHolderUserCenterFunction {
	/** 名称 */
	public TextView functionName;
}

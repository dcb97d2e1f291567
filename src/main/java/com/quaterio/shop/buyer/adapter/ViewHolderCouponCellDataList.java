/*
 * Plain holder for one coupon list row's views: six public text views and one image view, with no
 * logic.
 */
package com.quaterio.shop.buyer.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolderCouponCellDataList {
	/**标识*/
	public TextView tv_name;
	/**名称*/
	public TextView tv_type;
	/**描述*/
	public TextView tv_text;
	/**领取的数量*/
	public TextView tv_number;
	/**最后一次领取时间*/
	public TextView tv_time;
	/**是否指定商品*/
	public TextView tv_islimit;
	/**是否失效*/
	public ImageView img_coupon_top;
}

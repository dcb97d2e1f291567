/*
 * Push notice of a shop status change, with shop and status ids held as strings.
 */
package com.quaterio.push;

public class ShopStatusNotice extends StatusNotice {
	/*
	 * 店铺id
	 */
	public String shopId;
	/*
	 * 新状态id
	 */
	public String newStatusId;

	public ShopStatusNotice() {
		super();
		this.noticeType = SHOP_STATUS_NOTICE;
	}
}

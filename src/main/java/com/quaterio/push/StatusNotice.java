/*
 * Base push notice with a public type code and message; the no-argument constructor leaves type 0
 * and msg null unless a subclass sets them.
 */
package com.quaterio.push;

public class StatusNotice {
	public final static int ORDER_STATUS_NOTICE = 2;
	public final static int SHOP_STATUS_NOTICE = 1;
	public final static int VENDER_REMIND_BUYER = 3;
	public final static int SHOP_PRODUCT_NOTICE = 4;

	public int noticeType;
	public String msg;

	public StatusNotice() {
		super();
	}

	public StatusNotice(int noticeType, String msg) {
		super();
		this.noticeType = noticeType;
		this.msg = msg;
	}

}

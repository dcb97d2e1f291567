/*
 * Push notice of a shop product's new status; both constructors set the type, and the no-argument
 * one leaves id and status null.
 */
package com.quaterio.push;

import com.quaterio.model.ShopProductStatus;

public class ShopProductStatusNotice extends StatusNotice {
	public Long shopProductId;
	public ShopProductStatus newStatus;

	public ShopProductStatusNotice(Long id, ShopProductStatus status) {
		super();
		this.noticeType = SHOP_PRODUCT_NOTICE;
		shopProductId = id;
		newStatus = status;
	}

	public ShopProductStatusNotice() {
		super();
		this.noticeType = SHOP_PRODUCT_NOTICE;
	}

	
}

/*
 * Response carrying a single Shop through plain accessors.
 */
package com.quaterio.response;

import com.quaterio.model.Shop;

public class ShopResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;
	private Shop shop;

	public Shop getShop() {
		return shop;
	}

	public void setShop(Shop shop) {
		this.shop = shop;
	}
}

/*
 * Reply holding one ShopProduct; its accessors are named getNewShopProduct and setNewShopProduct,
 * although the field is shopProduct.
 */
package com.quaterio.response;

import com.quaterio.model.ShopProduct;

public class SaveShopProductResponse extends BaseResponse {
	private ShopProduct shopProduct;

	public ShopProduct getNewShopProduct() {
		return shopProduct;
	}

	public void setNewShopProduct(ShopProduct shopProduct) {
		this.shopProduct = shopProduct;
	}
}

/*
 * Reply returning the ShopProduct that was just saved, null until setNewShopProduct is called.
 */
package com.quaterio.response;

import com.quaterio.model.ShopProduct;

public class SaveProductResponse extends BaseResponse
{
	private ShopProduct newShopProduct;

	public ShopProduct getNewShopProduct()
	{
		return newShopProduct;
	}

	public void setNewShopProduct(ShopProduct newShopProduct)
	{
		this.newShopProduct=newShopProduct;
	}
}

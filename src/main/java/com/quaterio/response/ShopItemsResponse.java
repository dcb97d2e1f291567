/*
 * Reply carrying a list of ShopProduct items, stored exactly as passed to setItems and null before
 * that.
 */
package com.quaterio.response;

import com.quaterio.model.ShopProduct;

import java.util.List;

public class ShopItemsResponse extends BaseResponse
{
	private static final long serialVersionUID = 4031754441510569839L;
	private List<ShopProduct> items;
	public List<ShopProduct> getItems() {
		return items;
	}
	public void setItems(List<ShopProduct> items) {
		this.items = items;
	}
}

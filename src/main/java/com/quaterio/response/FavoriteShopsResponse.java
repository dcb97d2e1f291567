/*
 * Response carrying favourite shops as a set, stored and returned as given.
 */
package com.quaterio.response;

import com.quaterio.model.Shop;

import java.util.Set;

public class FavoriteShopsResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;
	private Set<Shop> shops;

	public Set<Shop> getShops() {
		return shops;
	}

	public void setShops(Set<Shop> shops) {
		this.shops = shops;
	}
}

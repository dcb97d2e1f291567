package com.quaterio.model;

import com.quaterio.model.base.JPAModel;

import java.util.HashSet;
import java.util.Set;

/**
 * A user of the platform. shops are the shops the user owns; the favourite sets are the buyer's
 * favourites.
 */
public class User extends JPAModel {
	private static final long serialVersionUID = 1L;
	private Long id;
	private String userName;
	private String avatar;
	private Set<Shop> shops;
	private Set<Shop> favoriteShops;
	private Set<ShopProduct> favoriteShopProduct;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public Set<Shop> getShops() {
		return shops;
	}

	public void setShops(Set<Shop> shops) {
		this.shops = shops;
	}

	public Set<Shop> getFavoriteShops() {
		return favoriteShops;
	}

	public void setFavoriteShops(Set<Shop> favoriteShops) {
		this.favoriteShops = favoriteShops;
	}

	public Set<ShopProduct> getFavoriteShopProduct() {
		return favoriteShopProduct;
	}

	public void setFavoriteShopProduct(Set<ShopProduct> favoriteShopProduct) {
		this.favoriteShopProduct = favoriteShopProduct;
	}

	/**
	 * Removes the shop from the favourites when it is there, otherwise adds it.
	 */
	public void toogleFavoriteShop(Shop shop) {
		if (favoriteShops == null) {
			favoriteShops = new HashSet<Shop>();
		}
		if (!favoriteShops.remove(shop)) {
			favoriteShops.add(shop);
		}
	}

	/**
	 * Removes the product from the favourites when it is there, otherwise adds it.
	 */
	public void toogleFavoriteShopProduct(ShopProduct shopProduct) {
		if (favoriteShopProduct == null) {
			favoriteShopProduct = new HashSet<ShopProduct>();
		}
		if (!favoriteShopProduct.remove(shopProduct)) {
			favoriteShopProduct.add(shopProduct);
		}
	}
}

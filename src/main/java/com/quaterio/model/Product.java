package com.quaterio.model;

import com.quaterio.model.base.JPAModel;

/**
 * A product as the market lists it; ShopProduct adds a shop's price and stock. It is priced per
 * priceUnit and sold per tradeUnit.
 */
public class Product extends JPAModel {
	private static final long serialVersionUID = 1L;
	private String name;
	private String picture;
	private Unit priceUnit;
	private Unit tradeUnit;

	public String getName() {
		return name;
	}

	public String getPicture() {
		return picture;
	}

	public Unit getPriceUnit() {
		return priceUnit;
	}

	public Unit getTradeUnit() {
		return tradeUnit;
	}
}

/*
 * Carries one order's fields as seven strings, from shop name through orderStatueBtn. All are set
 * at construction and can be replaced through setters. None is parsed, validated or derived from
 * another.
 */
package com.evlerel.homebuyvegetables.modle;

public class Order {
	private String shopName;
	private String orderStatue;
	private String orderGoods;
	private String orderParcel;
	private String orderItems;
	/**
	 * Held as a String, so any number or currency formatting is done by whoever builds the Order.
	 */
	private String orderPrice;
	private String orderStatueBtn;

	/**
	 * Stores the arguments as given, in the same order as the fields. No argument is checked, so
	 * null values pass straight through to the getters.
	 */
	public Order(String shopName, String orderStatue, String orderGoods,
			String orderParcel, String orderItems, String orderPrice,
			String orderStatueBtn) {
		this.shopName = shopName;
		this.orderStatue = orderStatue;
		this.orderGoods = orderGoods;
		this.orderParcel = orderParcel;
		this.orderItems = orderItems;
		this.orderPrice = orderPrice;
		this.orderStatueBtn = orderStatueBtn;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getOrderStatue() {
		return orderStatue;
	}

	public void setOrderStatue(String orderStatue) {
		this.orderStatue = orderStatue;
	}

	public String getOrderGoods() {
		return orderGoods;
	}

	public void setOrderGoods(String orderGoods) {
		this.orderGoods = orderGoods;
	}

	public String getOrderParcel() {
		return orderParcel;
	}

	public void setOrderParcel(String orderParcel) {
		this.orderParcel = orderParcel;
	}

	public String getOrderItems() {
		return orderItems;
	}

	public void setOrderItems(String orderItems) {
		this.orderItems = orderItems;
	}

	public String getOrderPrice() {
		return orderPrice;
	}

	public void setOrderPrice(String orderPrice) {
		this.orderPrice = orderPrice;
	}

	public String getOrderStatueBtn() {
		return orderStatueBtn;
	}

	public void setOrderStatueBtn(String orderStatueBtn) {
		this.orderStatueBtn = orderStatueBtn;
	}
}

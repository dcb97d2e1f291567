/*
 * Turns a shop's shopping-cart items into a summary for one delivery. The constructor keeps only
 * the checked items and copies each one into a GoodsItem of display strings, while the delivery
 * type, fee, totals and time section are stored as given. The order id and buyer message start as
 * null and are filled in later through setters. The delivery type and fee are only changed
 * together.
 */
package com.evlerel.homebuyvegetables.modle;

import cn.telderex.StringUtil;

import com.quaterio.client.model.ShoppingItem;
import com.quaterio.model.Shop;
import com.quaterio.model.ShopProduct;

import java.util.ArrayList;
import java.util.List;

public class Distribution {
	/**
	 * Null until setOrderId is called, because the constructor does not set it.
	 */
	private Long orderId;
	private Shop shop;

	private List<GoodsItem> goodsItems;

	private String timeSection;
	private String deliveryType;
	private String deliveryFee;
	private String totalNum;
	private String totalCharge;
	private String buyerMessage;

	/**
	 * shopItemList is iterated directly, so a null list throws. An empty list, or one with no
	 * checked items, gives an empty goodsItems list.
	 */
	public Distribution(Shop shop, List<ShoppingItem> shopItemList,
			String deliveryType, String deliveryFee, String totalNum,
			String totalCharge, String timeSection) {
		this.shop = shop;
		goodsItems = new ArrayList<GoodsItem>();
		for (ShoppingItem item : shopItemList) {
			if (item.isChecked()) {
				GoodsItem itm = new GoodsItem();
				ShopProduct shopProduct = item.getShopProduct();
				itm.name = shopProduct.getProduct().getName();
				itm.tagString = shopProduct.getTagString();
				// Puts the fullwidth yen sign (U+FFE5) in front of the price as formatted by
				// StringUtil.
				itm.priceString = "\uffe5" + StringUtil.formatMoney(shopProduct.getPrice());
				// Quantity label made of a multiplication sign, a space and the item count, e.g. a
				// count of 3 gives "× 3".
				itm.multipleString = "\u00d7 " + item.getNum();
				itm.imgUrl = item.getImageUrl();
				goodsItems.add(itm);
			}
		}
		this.deliveryType = deliveryType;
		this.deliveryFee = deliveryFee;
		this.totalNum = totalNum;
		this.totalCharge = totalCharge;
		this.timeSection = timeSection;
	}

	public String getShopName() {
		return shop.getName();
	}

	public Shop getShop() {
		return shop;
	}

	public List<GoodsItem> getGoodsItems() {
		return goodsItems;
	}

	public void setGoodsItems(List<GoodsItem> goodsItems) {
		this.goodsItems = goodsItems;
	}

	public String getTimeSection() {
		return timeSection;
	}

	public void setTimeSection(String timeSection) {
		this.timeSection = timeSection;
	}

	public String getDeliveryType() {
		return deliveryType;
	}

	public String getDeliveryFee() {
		return deliveryFee;
	}

	public void setTotalCharge(String totalCharge) {
		this.totalCharge = totalCharge;
	}

	public void setDeliveryType(String deliveryType, String deliveryFee) {
		this.deliveryType = deliveryType;
		this.deliveryFee = deliveryFee;
	}

	public String getTotalNum() {
		return totalNum;
	}

	public String getTotalCharge() {
		return totalCharge;
	}

	public Long getOrderId() {
		return orderId;
	}

	public void setOrderId(Long orderId) {
		this.orderId = orderId;
	}

	public String getBuyerMessage() {
		return buyerMessage;
	}

	public void setBuyerMessage(String buyerMessage) {
		this.buyerMessage = buyerMessage;
	}

	/**
	 * Inner non-static class, so each GoodsItem is tied to the Distribution that created it. Its
	 * public fields are assigned directly by the constructor above.
	 */
	public class GoodsItem {
		public String name;
		public String tagString;
		public String priceString;
		public String multipleString;
		public String imgUrl;
	}
}

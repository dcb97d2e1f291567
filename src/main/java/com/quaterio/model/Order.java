/*
 * Buyer-side order entity: plain getters and setters hold what the server sends, and a few helpers
 * read the item set without changing it. getItemsList copies the set into a fresh list, findItem
 * scans it by id, and totalCount sums the quantities. hasEvaluated and canEvaluateAgain report
 * rating state for the order and its lines. Every helper treats a null item set as empty.
 */
package com.quaterio.model;

import com.quaterio.model.base.JPAModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * An order of one shop (the vender). Amounts are in hundredths. speedRating and serviceRating stay
 * null until the buyer evaluates the order.
 */
public class Order extends JPAModel {
	private static final long serialVersionUID = 1L;
	private Long id;
	private String orderCode;
	private OrderStatus status;
	private Shop vender;
	private ShopDelivery shopDelivery;
	private Set<OrderItem> items;
	private Long totalCharge;
	private Long deliverFee;
	private boolean payOnDelivery;
	private String buyerMessage;
	private Date createdAt;
	/**
	 * Start and end of the delivery window given for the order.
	 */
	private Date deliveryTimeStart;
	private Date deliveryTimeEnd;
	private Float speedRating;
	private Float serviceRating;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public OrderStatus getStatus() {
		return status;
	}

	public void setStatus(OrderStatus status) {
		this.status = status;
	}

	public Shop getVender() {
		return vender;
	}

	public void setVender(Shop vender) {
		this.vender = vender;
	}

	public ShopDelivery getShopDelivery() {
		return shopDelivery;
	}

	public void setShopDelivery(ShopDelivery shopDelivery) {
		this.shopDelivery = shopDelivery;
	}

	public Set<OrderItem> getItems() {
		return items;
	}

	public void setItems(Set<OrderItem> items) {
		this.items = items;
	}

	public Long getTotalCharge() {
		return totalCharge;
	}

	public void setTotalCharge(Long totalCharge) {
		this.totalCharge = totalCharge;
	}

	public Long getDeliverFee() {
		return deliverFee;
	}

	public void setDeliverFee(Long deliverFee) {
		this.deliverFee = deliverFee;
	}

	public boolean isPayOnDelivery() {
		return payOnDelivery;
	}

	public void setPayOnDelivery(boolean payOnDelivery) {
		this.payOnDelivery = payOnDelivery;
	}

	public String getBuyerMessage() {
		return buyerMessage;
	}

	public void setBuyerMessage(String buyerMessage) {
		this.buyerMessage = buyerMessage;
	}

	public Date getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(Date createdAt) {
		this.createdAt = createdAt;
	}

	public Date getDeliveryTimeStart() {
		return deliveryTimeStart;
	}

	public void setDeliveryTimeStart(Date deliveryTimeStart) {
		this.deliveryTimeStart = deliveryTimeStart;
	}

	public Date getDeliveryTimeEnd() {
		return deliveryTimeEnd;
	}

	public void setDeliveryTimeEnd(Date deliveryTimeEnd) {
		this.deliveryTimeEnd = deliveryTimeEnd;
	}

	public Float getSpeedRating() {
		return speedRating;
	}

	public void setSpeedRating(Float speedRating) {
		this.speedRating = speedRating;
	}

	public Float getServiceRating() {
		return serviceRating;
	}

	public void setServiceRating(Float serviceRating) {
		this.serviceRating = serviceRating;
	}

	/**
	 * The items as a list, in the order of the set; the items themselves are shared.
	 */
	public List<OrderItem> getItemsList() {
		// A null set gives an empty list; in either case the list is new, so adding to or removing
		// from it leaves the order's own set as it is.
		return items == null ? new ArrayList<OrderItem>() : new ArrayList<OrderItem>(items);
	}

	/**
	 * Linear scan comparing with equals, so a different Long object of the same value still
	 * matches; itemId must not be null because equals is called on it, and no match or a null set
	 * gives null.
	 */
	public OrderItem findItem(Long itemId) {
		if (items != null) {
			for (OrderItem item : items) {
				if (itemId.equals(item.getId())) {
					return item;
				}
			}
		}
		return null;
	}

	/**
	 * Sum of the item quantities.
	 */
	public int totalCount() {
		int count = 0;
		if (items != null) {
			for (OrderItem item : items) {
				// Each quantity is unboxed, so every item must have one set; for two items of
				// quantity 2 and 3 the count is 5.
				count += item.getQuantity();
			}
		}
		return count;
	}

	/**
	 * Whether the buyer has rated the delivery speed and service of this order.
	 */
	public boolean hasEvaluated() {
		// Both ratings are needed; an order with only speedRating set still counts as not
		// evaluated.
		return speedRating != null && serviceRating != null;
	}

	/**
	 * Whether some item is still left to evaluate.
	 */
	public boolean canEvaluateAgain() {
		// True as soon as one line has no rating; an empty or null item set gives false, so an
		// order with no lines never offers evaluation.
		if (items != null) {
			for (OrderItem item : items) {
				if (item.canEvaluate()) {
					return true;
				}
			}
		}
		return false;
	}
}

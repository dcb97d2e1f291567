/*
 * Response carrying a list of orders plus a separate set of orders named devileryBuddy.
 */
package com.quaterio.response;

import com.quaterio.model.Order;

import java.util.List;
import java.util.Set;

public class ListOrderResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;
	private List<Order> orders;
	/**
	 * Nothing in this class assigns it; it is read through its getter only.
	 */
	private Set<Order> devileryBuddy;

	public List<Order> getOrders() {
		return orders;
	}

	public void setOrders(List<Order> orders) {
		this.orders = orders;
	}

	public Set<Order> getDevileryBuddy() {
		return devileryBuddy;
	}
}

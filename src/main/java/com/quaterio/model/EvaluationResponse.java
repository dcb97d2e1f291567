package com.quaterio.model;

import com.quaterio.response.BaseResponse;

/**
 * Answer to an evaluation: the evaluated order, or the evaluated order item.
 */
public class EvaluationResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;
	private Order order;
	private OrderItem orderItem;

	public Order getOrder() {
		return order;
	}

	public void setOrder(Order order) {
		this.order = order;
	}

	public OrderItem getOrderItem() {
		return orderItem;
	}

	public void setOrderItem(OrderItem orderItem) {
		this.orderItem = orderItem;
	}
}

/*
 * Push notice of an order changing status, carrying the order id and old and new status values.
 */
package com.quaterio.push;

public class OrderStatusNotice extends StatusNotice {

	public Long orderId;
	public int oldStatus;
	public int newStatus;

	public OrderStatusNotice(Long orderId, int oldStatus, int newStatus) {
		super();
		this.noticeType = ORDER_STATUS_NOTICE;
		this.orderId = orderId;
		this.oldStatus = oldStatus;
		this.newStatus = newStatus;
	}

}

/*
 * Order status built from an id, with a display name taken from a fixed table.
 */
package com.quaterio.model;

import com.quaterio.model.base.JPAModel;

/**
 * id takes the ModelConstant.ORDER_STATUS_* values 0 to 6.
 */
public class OrderStatus extends JPAModel {
	private static final long serialVersionUID = 1L;
	private static final String[] NAMES = { "待付款", "配送中", "待确认", "待评价", "已评价", "已取消", "已完成" };
	private Integer id;
	private String name;

	public OrderStatus() {
	}

	public static OrderStatus getStatus(int id) {
		OrderStatus status = new OrderStatus();
		status.id = id;
		// The id indexes NAMES directly, so any id outside 0 to 6 throws
		// ArrayIndexOutOfBoundsException.
		status.name = NAMES[id];
		return status;
	}

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}

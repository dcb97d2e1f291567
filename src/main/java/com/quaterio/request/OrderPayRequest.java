/*
 * Carries the data for paying one or more orders: the order ids, a coupon distribution id and
 * amount, a total charge and a payment type code. The ids and the Order objects sit in two
 * separate lists filled by addOrderId and addOrder, and nothing here keeps those two lists in
 * step.
 */
package com.quaterio.request;

import com.quaterio.model.Order;
import com.quaterio.model.jsonignore.GsonIgnore;

import java.util.ArrayList;
import java.util.List;

public class OrderPayRequest {
	private List<Long> orderIdList=new ArrayList<>();
	/**
	 * Both coupon fields are boxed and stay null until set, while totalCharge is a primitive that
	 * reads 0 until set.
	 */
	private Long couponDistributeId;
	private Long couponAmount;
	private long totalCharge;
	private int paymentType;
	/**
	 * Marked GsonIgnore and kept apart from orderIdList; setOrders replaces the whole list, so
	 * passing null there makes a later addOrder throw.
	 */
	@GsonIgnore
	private List<Order> orders=new ArrayList<>();

	public long getTotalCharge()
	{
		return totalCharge;
	}

	public void setTotalCharge(long totalCharge)
	{
		this.totalCharge=totalCharge;
	}

	public List<Long> getOrderIdList()
	{
		return orderIdList;
	}

	public void addOrder(Order order)
	{
		orders.add(order);
	}

	public void addOrderId(Long id)
	{
		orderIdList.add(id);
	}

	public List<Order> getOrders()
	{
		return orders;
	}

	public void setOrders(List<Order> orders)
	{
		this.orders=orders;
	}

	public int getPaymentType()
	{
		return paymentType;
	}

	public void setPaymentType(int paymentType)
	{
		this.paymentType=paymentType;
	}

	public Long getCouponDistributeId()
	{
		return couponDistributeId;
	}

	public void setCouponDistributeId(Long couponDistributeId)
	{
		this.couponDistributeId=couponDistributeId;
	}

	public Long getCouponAmount()
	{
		return couponAmount;
	}

	public void setCouponAmount(Long couponAmount)
	{
		this.couponAmount=couponAmount;
	}

}

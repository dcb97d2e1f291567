/*
 * Reply listing the orders just created. addNewOrder appends to the list, and toClient calls
 * toClient on every order in place, then returns this so the call can be chained.
 */
package com.quaterio.response;

import com.quaterio.model.Order;

import java.util.ArrayList;
import java.util.List;

public class CreateOrderResponse extends BaseResponse
{

	private static final long serialVersionUID=-145571536523471801L;

	private List<Order> newOrderList=new ArrayList<>();

	public List<Order> getNewOrderList()
	{
		return newOrderList;
	}

	public void addNewOrder(Order newOrder)
	{
		newOrderList.add(newOrder);
	}

	public CreateOrderResponse toClient()
	{
		for (Order order : newOrderList) {
			order.toClient();
		}
		return this;
	}
}

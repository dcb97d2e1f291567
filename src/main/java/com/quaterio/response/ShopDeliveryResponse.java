/*
 * Reply carrying a ShopDelivery list as given; unlike ShopDeliveryRequest, its setter stores the
 * list without calling toClient on the entries.
 */
package com.quaterio.response;

import com.quaterio.model.ShopDelivery;

import java.util.List;

public class ShopDeliveryResponse extends BaseResponse
{
	private static final long	serialVersionUID	= 4113915400710193086L;
	private List<ShopDelivery> shopDeliveryList;

	public List<ShopDelivery> getShopDeliveryList()
	{
		return shopDeliveryList;
	}

	public void setShopDeliveryList(List<ShopDelivery> shopDeliveryList)
	{
		this.shopDeliveryList = shopDeliveryList;
	}
}

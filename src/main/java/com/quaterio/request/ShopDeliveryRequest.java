/*
 * Holds a list of ShopDelivery entries; setShopDeliveryList calls toClient on each entry before
 * storing the list, and a null list throws in that loop.
 */
package com.quaterio.request;

import com.quaterio.model.ShopDelivery;

import java.util.List;

public class ShopDeliveryRequest
{
	List<ShopDelivery> shopDeliveryList;

	public List<ShopDelivery> getShopDeliveryList()
	{
		return shopDeliveryList;
	}

	public void setShopDeliveryList(List<ShopDelivery> shopDeliveryList)
	{
		for (ShopDelivery shopDelivery : shopDeliveryList) {
			shopDelivery.toClient();
		}
		this.shopDeliveryList=shopDeliveryList;
	}
}

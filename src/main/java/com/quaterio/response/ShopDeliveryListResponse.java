/*
 * Reply mapping each shop id to its ShopDelivery list. addShopDeliveryTypeList puts into a
 * HashMap, so adding the same shop id again replaces the earlier list, and a null key is allowed.
 */
package com.quaterio.response;

import com.quaterio.model.ShopDelivery;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopDeliveryListResponse extends BaseResponse
{
	private Map<Long, List<ShopDelivery>> shopDeliveryTypeListMap=new HashMap<>();

	public Map<Long, List<ShopDelivery>> getShopDeliveryTypeListMap()
	{
		return shopDeliveryTypeListMap;
	}

	public void addShopDeliveryTypeList(Long shopId,
			List<ShopDelivery> shopDeliveryTypeList)
	{
		this.shopDeliveryTypeListMap.put(shopId,shopDeliveryTypeList);
	}
}

/*
 * Reply carrying a list of DeliveryType entries; the list is null until setDeliveryTypeList stores
 * the given list.
 */
package com.quaterio.response;

import com.quaterio.model.DeliveryType;

import java.util.List;

public class DeliveryTypeResponse extends BaseResponse
{
	private static final long serialVersionUID=8016959922948800772L;

	private List<DeliveryType> deliveryTypeList;

	public List<DeliveryType> getDeliveryTypeList()
	{
		return deliveryTypeList;

	}

	public void setDeliveryTypeList(List<DeliveryType> shopDeliveryList)
	{
		this.deliveryTypeList=shopDeliveryList;
	}

}

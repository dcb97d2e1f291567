/*
 * Describes an order submission: a list of PreOrder entries, each tied to a shopId and holding its
 * own PreOrderItem list, plus an overall total charge and an addressee id. PreOrder and
 * PreOrderItem are inner, non-static classes, so each instance needs an enclosing OrderRequest to
 * be created, as in request.new PreOrder().
 */
package com.quaterio.request;

import com.quaterio.response.model.TimeSection;

import java.util.ArrayList;
import java.util.List;

public class OrderRequest
{
	private List<PreOrder> orderList=new ArrayList<>();
	private Long totalCharge;
	/**
	 * Defaults to 1 rather than null, so getAddresseeId returns 1 unless setAddresseeId is called.
	 */
	private Long addresseeId=1L;

	public Long getTotalCharge()
	{
		return totalCharge;
	}

	public Long getAddresseeId()
	{
		return addresseeId;
	}

	public void setAddresseeId(Long addresseeId)
	{
		this.addresseeId=addresseeId;
	}

	/**
	 * Takes a primitive long while the field and getter are boxed, so this setter cannot put null
	 * back; before any call, getTotalCharge returns null.
	 */
	public void setTotalCharge(long totalCharge)
	{
		this.totalCharge=totalCharge;
	}

	public List<PreOrder> getOrderList()
	{
		return orderList;
	}

	public void addPreOrder(PreOrder order)
	{
		orderList.add(order);
	}

	public class PreOrder
	{

		/**
		 * Stored boxed, but getShopId returns a primitive long, so calling it before setShopId
		 * unboxes null and throws NullPointerException.
		 */
		private Long shopId;
		private boolean isPayOnDelivery;
		private Long shopDeliveryId;
		private Long totalCharge;
		private TimeSection DeliveryTimeSection;
		private String buyerMessage;

		private List<PreOrderItem> itemList=new ArrayList<>();

		public long getShopId()
		{
			return shopId;
		}

		public void setShopId(long shopId)
		{
			this.shopId=shopId;
		}

		public Long getShopDeliveryId()
		{
			return shopDeliveryId;
		}

		public boolean isPayOnDelivery()
		{
			return isPayOnDelivery;
		}

		public void setPayOnDelivery(boolean isPayOnDelivery)
		{
			this.isPayOnDelivery=isPayOnDelivery;
		}

		public void setShopDeliveryId(long shopDeliveryTypeId)
		{
			this.shopDeliveryId=shopDeliveryTypeId;
		}

		public List<PreOrderItem> getItemList()
		{
			return itemList;
		}

		public void addPreOrderItem(PreOrderItem item)
		{
			itemList.add(item);
		}

		public Long getTotalCharge()
		{
			return totalCharge;
		}

		public void setTotalCharge(Long totalCharge)
		{
			this.totalCharge=totalCharge;
		}

		public TimeSection getDeliveryTimeSection()
		{
			return DeliveryTimeSection;
		}

		public void setDeliveryTimeSection(TimeSection deliveryTimeSection)
		{
			DeliveryTimeSection=deliveryTimeSection;
		}

		public String getBuyerMessage()
		{
			return buyerMessage;
		}

		public void setBuyerMessage(String buyerMessage)
		{
			this.buyerMessage=buyerMessage;
		}
	}

	public class PreOrderItem
	{
		private Long shopProductId;

		/**
		 * Both num and version are boxed and stay null until their setters run.
		 */
		private Integer num;

		private Long version;

		public Long getShopProductId()
		{
			return shopProductId;
		}

		public void setShopProductId(Long shopProductId)
		{
			this.shopProductId=shopProductId;
		}

		public void setVersion(Long version)
		{
			this.version=version;
		}

		public Long getVersion()
		{
			return version;
		}

		public Integer getNum()
		{
			return num;
		}

		public void setNum(Integer num)
		{
			this.num=num;
		}

	}
}

/*
 * Reply carrying delivery shops, shop remarks and bulletins. Shops and bulletins start as empty
 * lists, while shopRemarks stays null until setRemarks or setShopRemarks is called; those two
 * setters do the same thing.
 */
package com.quaterio.response;

import com.quaterio.model.Bulletin;
import com.quaterio.model.Shop;
import com.quaterio.response.model.ShopRemark;

import java.util.ArrayList;
import java.util.List;

public class DeliveryShopsResponse extends BaseResponse
{
	private static final long        serialVersionUID = 6851372280372746405L;
	private List<Shop> deliveryShops    = new ArrayList<Shop>();
	/**
	 * Declared as ArrayList rather than List, so its setters and getter accept and return only
	 * that concrete type.
	 */
	private ArrayList<ShopRemark>	shopRemarks;
	private List<Bulletin>	bulletins = new ArrayList<Bulletin>();

	/**
	 * @return bulletins
	 */
	public List<Bulletin> getBulletins()
	{
		return bulletins;
	}

	/**
	 * @param bulletins 要设置的 bulletins
	 */
	public void setBulletins(List<Bulletin> bulletins)
	{
		this.bulletins = bulletins;
	}

	/**
	 * @return deliveryShops
	 */
	public List<Shop> getDeliveryShops()
	{
		return deliveryShops;
	}

	/**
	 * @param shopList 要设置的 deliveryShops
	 */
	public void setDeliveryShops(List<Shop> shopList)
	{
		this.deliveryShops = shopList;
	}


	public void setRemarks(ArrayList<ShopRemark> shopRemarks)
	{
		this.shopRemarks = shopRemarks;
	}

	public ArrayList<ShopRemark> getShopRemarks()
	{
		return shopRemarks;
	}


	public void setShopRemarks(ArrayList<ShopRemark> shopRemarks)
	{
		this.shopRemarks = shopRemarks;
	}
}

/*
 * Pairs a shop id with its name; both fields are package-private and have no accessors.
 */
package com.quaterio.response.model;

public class ShopName {
	
	Long shopId;		//店铺Id
	String shopName;	//店铺名称
	
	public ShopName() 
	{
		
		
	}

	public ShopName(Long shopId, String shopName) {
		super();
		this.shopId = shopId;
		this.shopName = shopName;
	}
	
}

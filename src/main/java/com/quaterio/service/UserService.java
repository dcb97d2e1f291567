/*
 * Turns a user's shops into ShopName pairs of id and name, keeping the shops' iteration order; a
 * user without shops gets an empty list.
 */
package com.quaterio.service;

import com.quaterio.model.Shop;
import com.quaterio.model.User;
import com.quaterio.response.model.ShopName;

import java.util.ArrayList;
import java.util.List;

public class UserService {

	/*
	 * 获取User所有的店铺名群和Id
	 */
	public static List<ShopName> getShopNamesFromUser(User user)
	{
		List<ShopName> shopNames = new ArrayList<ShopName>();
		Shop[] shops = user.getShops().toArray(new Shop[]{});
		for (Shop shop : shops) {
			shopNames.add(new ShopName(shop.getId(),shop.getName()));
		}
		
		return shopNames;
	}

	
}

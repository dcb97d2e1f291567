/*
 * Reply wrapping one ShopOperating object with the shared result code and message from
 * BaseResponse.
 */
package com.quaterio.response;

import com.quaterio.response.model.ShopOperating;

public class OperatingResponse extends BaseResponse
{
	private static final long serialVersionUID=-3655298576418304683L;
	private ShopOperating shopOperating;

	public ShopOperating getShopOperating()
	{
		return shopOperating;
	}

	public void setShopOperating(ShopOperating shopOperating)
	{
		this.shopOperating=shopOperating;
	}
}

/*
 * Reply holding one ShopOverview; the field is package-private, so classes in this package can
 * also reach it directly.
 */
package com.quaterio.response;

import com.quaterio.model.ShopOverview;

public class SearchShopResponse extends BaseResponse
{
	private static final long serialVersionUID=1L;

	ShopOverview overview;

	public ShopOverview getOverview()
	{
		return overview;
	}

	public void setOverview(ShopOverview overview)
	{
		this.overview=overview;
	}

}

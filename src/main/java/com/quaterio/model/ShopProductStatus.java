package com.quaterio.model;

import com.quaterio.model.base.JPAModel;

/**
 * id takes the ModelConstant.SHOP_PRODUCT_STATUS_* values: 1 in stock, 2 sold out, 3 withdrawn.
 */
public class ShopProductStatus extends JPAModel {
	private static final long serialVersionUID = 1L;
	private Integer id;
	private String name;

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}

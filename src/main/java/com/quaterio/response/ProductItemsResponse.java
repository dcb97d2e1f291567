/*
 * Response carrying a list of products, readable through a getter only.
 */
package com.quaterio.response;

import com.quaterio.model.Product;

import java.util.List;

public class ProductItemsResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;
	private List<Product> products;

	public List<Product> getProducts() {
		return products;
	}
}

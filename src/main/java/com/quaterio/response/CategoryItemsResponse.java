/*
 * Response carrying a list of categories; the list is stored and returned as given, without
 * copying.
 */
package com.quaterio.response;

import com.quaterio.model.Category;

import java.util.List;

public class CategoryItemsResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;
	private List<Category> categories;

	public List<Category> getCategories() {
		return categories;
	}

	public void setCategories(List<Category> categories) {
		this.categories = categories;
	}
}

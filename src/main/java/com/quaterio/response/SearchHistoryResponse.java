/*
 * Response wrapping one SearchData object in the field data.
 */
package com.quaterio.response;

import com.quaterio.response.model.SearchData;

public class SearchHistoryResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;
	private SearchData data;

	public SearchData getData() {
		return data;
	}

	public void setData(SearchData data) {
		this.data = data;
	}
}

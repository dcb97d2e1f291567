/*
 * Response to a shop product update; adds nothing to BaseResponse.
 */
package com.quaterio.response;

public class UpdateShopProductResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;
}

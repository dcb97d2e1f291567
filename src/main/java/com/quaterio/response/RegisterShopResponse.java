/*
 * Response to registering a shop; adds nothing to BaseResponse.
 */
package com.quaterio.response;

public class RegisterShopResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;
}

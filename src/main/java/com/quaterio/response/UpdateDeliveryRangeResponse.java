/*
 * Response to a delivery range update; adds nothing to BaseResponse.
 */
package com.quaterio.response;

public class UpdateDeliveryRangeResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;
}

/*
 * Response that adds no fields of its own to BaseResponse.
 */
package com.quaterio.response;

public class SearchTagResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;
}

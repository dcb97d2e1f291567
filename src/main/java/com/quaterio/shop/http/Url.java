/*
 * Pairs an endpoint address with the BaseResponse subclass that ParameterConnect uses to parse its
 * JSON reply.
 */
package com.quaterio.shop.http;

import com.quaterio.response.BaseResponse;

public class Url {
	protected String UrlPath;
	protected Class<? extends BaseResponse> responseClass;
	
	public Url(String urlPath, Class<? extends BaseResponse> responseClass) {
		UrlPath = urlPath;
		this.responseClass = responseClass;
	}
}

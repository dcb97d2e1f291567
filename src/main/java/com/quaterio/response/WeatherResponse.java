/*
 * Reply exposing a public json string field, with no accessors.
 */
package com.quaterio.response;

public class WeatherResponse extends BaseResponse {
	
	private static final long serialVersionUID = 1L;
	
	public String json;
}

/*
 * Defines the buyer-side endpoints. Each one pairs a path appended to BASE_URL with the response
 * class that ParameterConnect hands to Gson. BASE_URL comes from the server.url system property,
 * or a built-in default address if that property is unset, and is read once when the class
 * initializes.
 */
package com.quaterio.shop.http;

import com.quaterio.response.BaseResponse;
import com.quaterio.response.CreateOrderResponse;
import com.quaterio.response.ListOrderResponse;
import com.quaterio.response.RegisteUserResponse;
import com.quaterio.response.WeatherResponse;

/**
 * UrlConfig extends this class, so its entries are also reachable through UrlConfig, except
 * GET_ORDER_URL, which UrlConfig redeclares and thereby hides.
 */
public class CommonUrlConfig {
	// ////买家部分网络接口///////////////////////////////////////////////////////////////////////////

	public static final String BASE_URL = System.getProperty("server.url", "https://203.0.113.10/");
	// 获取订单
	public static final Url GET_ORDER_URL = new Url(BASE_URL + "order/list.do",
			ListOrderResponse.class);
	// 更改订单状态
	public static final Url UPDATE_ORDER_STATUS = new Url(BASE_URL
			+ "order/update.do", CreateOrderResponse.class);
	// 催商家发货
	public static final Url REMIND_BUYER = new Url(BASE_URL
			+ "order/buyer_remind.do", BaseResponse.class);

	// 用户修改密码和找回密码
	public static final Url USER_MODEL_PSWD_URL = new Url(BASE_URL
			+ "user/pswd_mod.do", RegisteUserResponse.class);

	/**
	 * The forecast reply is parsed into WeatherResponse by the same connectPost path as the order
	 * endpoints.
	 */
	public static final Url WEATHER_FORCAST = new Url(BASE_URL
			+ "weather/forecast.do", WeatherResponse.class);

}

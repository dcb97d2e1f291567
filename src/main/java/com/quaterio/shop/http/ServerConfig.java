/*
 * Shared network constants: the offline messages shown to users and two 30-second timeouts in
 * milliseconds.
 */
package com.quaterio.shop.http;

public class ServerConfig {
	
	public static final String NET_NOT_ONLINE = "未连接网络";
	public static final String NET_NOT_ONLINE_MESSAGE = "网络不可用";
	public static final int REQUEST_TIMEOUT = 30000;//请求超时
	public static final int DATA_TIMEOUT = 30000;//数据超时
}

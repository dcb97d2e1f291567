/*
 * Declares a class with private code and message strings and no methods.
 */
package com.quaterio.shop.buyer.push;

public class PushMessage {
	private String	code;
	private String	message;	// 消息内容
}

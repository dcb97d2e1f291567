package com.quaterio.response.model;

import java.io.Serializable;

/**
 * The signed WeChat payment request the server prepares; its fields fill the SDK's PayReq.
 */
public class WeChatPayReq implements Serializable {
	private static final long serialVersionUID = 1L;

	public String appId;
	public String partnerId;
	public String prepayId;
	public String packageValue;
	public String nonceStr;
	public String timeStamp;
	public String sign;
}

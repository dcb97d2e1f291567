/*
 * Reply to a payment request holding a payment id, an int payment type code, an Alipay info string
 * and a WeChatPayReq object. Each field is set on its own, and nothing in this class links
 * paymentType to which of the two payment payloads is filled.
 */
package com.quaterio.response;

import com.quaterio.response.model.WeChatPayReq;

public class ReqPayResponse extends BaseResponse
{
	private static final long serialVersionUID=-8294801722346411995L;

	private String aliPayInfo;
	private WeChatPayReq weChatPayReq;
	private int paymentType;
	private Long paymentId;

	public int getPaymentType()
	{
		return paymentType;
	}

	public void setPaymentType(int paymentType)
	{
		this.paymentType=paymentType;
	}

	public String getAliPayInfo()
	{
		return aliPayInfo;
	}

	public Long getPaymentId()
	{
		return paymentId;
	}

	public void setPaymentId(Long paymentId)
	{
		this.paymentId=paymentId;
	}

	public void setAliPayInfo(String aliPayInfo)
	{
		this.aliPayInfo=aliPayInfo;
	}

	public WeChatPayReq getWeChatPayReq()
	{
		return weChatPayReq;
	}

	public void setWeChatPayReq(WeChatPayReq weChatPayReq)
	{
		this.weChatPayReq=weChatPayReq;
	}

}

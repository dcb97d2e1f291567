/*
 * Reply wrapping one ShopEvaluation object, null until set, on top of the base result code and
 * message.
 */
package com.quaterio.response;

import com.quaterio.response.model.ShopEvaluation;

public class ShopEvaluationResponse extends BaseResponse
{
	private static final long serialVersionUID=8802734707530848861L;
	private ShopEvaluation shopEvaluation;

	public ShopEvaluation getShopEvaluation()
	{
		return shopEvaluation;
	}

	public void setShopEvaluation(ShopEvaluation shopEvaluation)
	{
		this.shopEvaluation=shopEvaluation;
	}

}

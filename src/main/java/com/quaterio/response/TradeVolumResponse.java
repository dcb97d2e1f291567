/*
 * Reply wrapping one TradeVolum object alongside the shared result code and message; it is null
 * until setTradeVolum runs.
 */
package com.quaterio.response;

import com.quaterio.response.model.TradeVolum;

public class TradeVolumResponse extends BaseResponse {
	
	private static final long serialVersionUID = 8518682685508730453L;
	
	private TradeVolum tradeVolum;

	public TradeVolum getTradeVolum() {
		return tradeVolum;
	}

	public void setTradeVolum(TradeVolum tradeVolum) {
		this.tradeVolum = tradeVolum;
	}
	
	
}

/*
 * Reply carrying one average amount as a boxed Long, null until set.
 */
package com.quaterio.response;

public class IncomeAvgResponse extends BaseResponse
{
	private static final long serialVersionUID=3929616017766432324L;
	private Long avgAmount;
	public Long getAvgAmount()
	{
		return avgAmount;
	}
	public void setAvgAmount(Long avgAmount)
	{
		this.avgAmount=avgAmount;
	}
	
	
	
}

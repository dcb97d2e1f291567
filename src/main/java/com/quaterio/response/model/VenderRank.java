/*
 * Bean of a trade volume, a rank and a raised flag; the two Long values start null and raised
 * starts false.
 */
package com.quaterio.response.model;

public class VenderRank {

	/**
	 * 当天交易量
	 */
	private Long tradeVolume;

	private Long rank;

	private boolean raised;

	public Long getTradeVolume() {
		return tradeVolume;
	}

	public void setTradeVolume(Long tradeVolume) {
		this.tradeVolume = tradeVolume;
	}

	public Long getRank() {
		return rank;
	}

	public void setRank(Long rank) {
		this.rank = rank;
	}

	public boolean isRaised() {
		return raised;
	}

	public void setRaised(boolean raised) {
		this.raised = raised;
	}

}

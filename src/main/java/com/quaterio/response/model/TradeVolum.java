/*
 * Plain bean of trade-volume and sales counts for day, month and year, plus total sales, with
 * getters and setters and no logic. Every field starts at 0L, so a getter returns 0 rather than
 * null until set; the setters do not check, so passing null makes the matching getter return null.
 */
package com.quaterio.response.model;

public class TradeVolum {

	/**
	 * 当天交易量
	 */
	private Long dailyTradeVolume = 0L;
	/**
	 * 本月交易量
	 */
	private Long monthTradeVolume = 0L;
	/**
	 * 今年交易量
	 */
	private Long yearTradeVolume = 0L;

	/**
	 * These four sales fields follow the same 0L default and accessor pattern as the volume fields
	 * above.
	 */
	private Long dailySales = 0L;
	private Long monthSales = 0L;
	private Long yearSales = 0L;
	private Long totalSales = 0L;
	
	
	
	public Long getTotalSales() {
		return totalSales;
	}

	public void setTotalSales(Long totalSales) {
		this.totalSales = totalSales;
	}

	public Long getYearSales() {
		return yearSales;
	}

	public void setYearSales(Long yearSales) {
		this.yearSales = yearSales;
	}

	public Long getDailyTradeVolume() {
		return dailyTradeVolume;
	}

	public Long getDailySales() {
		return dailySales;
	}

	public void setDailySales(Long dailySales) {
		this.dailySales = dailySales;
	}

	public Long getMonthSales() {
		return monthSales;
	}

	public void setMonthSales(Long monthSales) {
		this.monthSales = monthSales;
	}

	public void setDailyTradeVolume(Long dailyTradeVolume) {
		this.dailyTradeVolume = dailyTradeVolume;
	}

	public Long getMonthTradeVolume() {
		return monthTradeVolume;
	}

	public void setMonthTradeVolume(Long monthTradeVolume) {
		this.monthTradeVolume = monthTradeVolume;
	}

	public Long getYearTradeVolume() {
		return yearTradeVolume;
	}

	public void setYearTradeVolume(Long yearTradeVolume) {
		this.yearTradeVolume = yearTradeVolume;
	}

}

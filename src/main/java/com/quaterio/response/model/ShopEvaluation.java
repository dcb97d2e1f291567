/*
 * Plain bean of shop and commodity grades, rates and remark counts, each with a getter and setter
 * and no logic. Every value is boxed, so anything never set reads back as null rather than 0, and
 * callers must check before unboxing.
 */
package com.quaterio.response.model;

public class ShopEvaluation {

	public Long getTotalShopRemarkNum() {
		return totalShopRemarkNum;
	}

	public void setTotalShopRemarkNum(Long totalShopRemarkNum) {
		this.totalShopRemarkNum = totalShopRemarkNum;
	}

	/**
	 * 服务评分
	 */
	private Float serviceGrade;
	/**
	 * 配送评分
	 */
	private Float deliverGrade;
	/**
	 * 商铺好评率
	 */
	private Float shopFeedbackRate;
	/**
	 * 商品评论数
	 */
	private Long commodityRemarkNum;

	/**
	 * 商品好评率
	 */
	private Float commodityFeedbackRate;
	/**
	 * 商品评分
	 */
	private Float commodityGrade;
	
	/**
	 * Its getter and setter sit at the top of the class; like the other fields it starts null.
	 */
	private Long  totalShopRemarkNum;


	public Float getServiceGrade() {
		return serviceGrade;
	}

	public void setServiceGrade(Float serviceGrade) {
		this.serviceGrade = serviceGrade;
	}

	public Float getDeliverGrade() {
		return deliverGrade;
	}

	public void setDeliverGrade(Float deliverGrade) {
		this.deliverGrade = deliverGrade;
	}

	public Float getShopFeedbackRate() {
		return shopFeedbackRate;
	}

	public void setShopFeedbackRate(Float shopFeedbackRate) {
		this.shopFeedbackRate = shopFeedbackRate;
	}

	public Long getCommodityRemarkNum() {
		return commodityRemarkNum;
	}

	public void setCommodityRemarkNum(Long commodityRemarkNum) {
		this.commodityRemarkNum = commodityRemarkNum;
	}

	public Float getCommodityFeedbackRate() {
		return commodityFeedbackRate;
	}

	public void setCommodityFeedbackRate(Float commodityFeedbackRate) {
		this.commodityFeedbackRate = commodityFeedbackRate;
	}

	public Float getCommodityGrade() {
		return commodityGrade;
	}

	public void setCommodityGrade(Float commodityGrade) {
		this.commodityGrade = commodityGrade;
	}
	
	
	
}

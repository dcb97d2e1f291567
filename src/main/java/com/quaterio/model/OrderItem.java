package com.quaterio.model;

import cn.telderex.StringUtil;

import com.quaterio.model.base.JPAModel;

import java.util.Set;

/**
 * One product line of an order, as it was when ordered. unitPrice is the price in hundredths of
 * one unit, the unit quantity counts; rating stays null until the buyer evaluates the line.
 */
public class OrderItem extends JPAModel {
	private static final long serialVersionUID = 1L;
	private Long id;
	private String name;
	private String picture;
	private Set<Tag> tags;
	private Long unitPrice;
	private String unit;
	private Integer quantity;
	private Float rating;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public Set<Tag> getTags() {
		return tags;
	}

	public void setTags(Set<Tag> tags) {
		this.tags = tags;
	}

	public Long getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(Long unitPrice) {
		this.unitPrice = unitPrice;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public Integer getQuantity() {
		return quantity;
	}

	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}

	public Float getRating() {
		return rating;
	}

	public void setRating(Float rating) {
		this.rating = rating;
	}

	public boolean canEvaluate() {
		return rating == null;
	}

	/**
	 * The tag names, each followed by a space, as ShopProduct.getTagString gives them.
	 */
	public String getTagString() {
		StringBuilder sb = new StringBuilder();
		if (tags != null) {
			for (Tag tag : tags) {
				sb.append(tag.getName()).append(" ");
			}
		}
		return sb.toString();
	}

	/**
	 * For example "￥12.50/斤".
	 */
	public String getUnitPriceString() {
		return "￥" + StringUtil.formatMoney(unitPrice) + "/" + unit;
	}
}

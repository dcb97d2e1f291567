package com.quaterio.model;

import com.quaterio.model.base.JPAModel;

/**
 * A notice a shop posts to its buyers.
 */
public class Bulletin extends JPAModel {
	private static final long serialVersionUID = 1L;
	private Shop shop;
	private String subject;
	private String content;

	public Shop getShop() {
		return shop;
	}

	public void setShop(Shop shop) {
		this.shop = shop;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}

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

	public String getSubject() {
		return subject;
	}

	public String getContent() {
		return content;
	}
}

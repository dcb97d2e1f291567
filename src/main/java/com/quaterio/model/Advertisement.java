package com.quaterio.model;

import com.quaterio.model.base.JPAModel;

/**
 * A banner on the home screen. content "shopId:<id>" links it to that shop.
 */
public class Advertisement extends JPAModel {
	private static final long serialVersionUID = 1L;
	private String picture;
	private String content;

	public String getPicture() {
		return picture;
	}

	public String getContent() {
		return content;
	}
}

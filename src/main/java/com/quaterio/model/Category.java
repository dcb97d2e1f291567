package com.quaterio.model;

import com.quaterio.model.base.JPAModel;

/**
 * A shop category. avatar is the picture path relative to the server address.
 */
public class Category extends JPAModel {
	private static final long serialVersionUID = 1L;
	private Integer id;
	private String avatar;

	public Integer getId() {
		return id;
	}

	public String getAvatar() {
		return avatar;
	}
}

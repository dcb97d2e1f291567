package com.quaterio.model;

import com.quaterio.model.base.JPAModel;

/**
 * A unit of measure; a product is priced per one unit and sold per another.
 */
public class Unit extends JPAModel {
	private static final long serialVersionUID = 1L;
	private Integer id;
	private String name;

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}

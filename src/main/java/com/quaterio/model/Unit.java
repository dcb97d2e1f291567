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

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

/*
 * Tag entity with a read-only id and name; OrderItem joins the names for display.
 */
package com.quaterio.model;

import com.quaterio.model.base.JPAModel;

public class Tag extends JPAModel {
	private static final long serialVersionUID = 1L;
	private Long id;
	private String name;

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}

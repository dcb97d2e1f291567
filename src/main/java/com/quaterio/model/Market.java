/*
 * Market entity bean carrying a read-only name beside JPAModel's version field.
 */
package com.quaterio.model;

import com.quaterio.model.base.JPAModel;

public class Market extends JPAModel {
	private static final long serialVersionUID = 1L;
	private String name;

	public String getName() {
		return name;
	}
}

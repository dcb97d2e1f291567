/*
 * Sub-category entity with no fields of its own beyond JPAModel's version.
 */
package com.quaterio.model;

import com.quaterio.model.base.JPAModel;

public class SubCategory extends JPAModel {
	private static final long serialVersionUID = 1L;
}

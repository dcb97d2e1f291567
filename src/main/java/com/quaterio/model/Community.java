/*
 * Holds a community's id, name and coordinates with getters only; nothing in this class sets them,
 * and the boxed values may be null.
 */
package com.quaterio.model;

import com.quaterio.model.base.JPAModel;

/**
 * A residential community.
 */
public class Community extends JPAModel {
	private static final long serialVersionUID = 1L;
	private Long id;
	private String name;
	private Double latitude;
	private Double longitude;

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Double getLatitude() {
		return latitude;
	}

	public Double getLongitude() {
		return longitude;
	}
}

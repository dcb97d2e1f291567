package com.quaterio.model;

import com.quaterio.model.base.JPAModel;

/**
 * A residential community. Two communities are equal when their ids are.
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

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		Community other = (Community) obj;
		return id == null ? other.id == null : id.equals(other.id);
	}
}

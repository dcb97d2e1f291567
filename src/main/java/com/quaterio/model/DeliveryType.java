package com.quaterio.model;

import com.quaterio.model.base.JPAModel;

/**
 * id takes the ModelConstant.DELIVERY_TYPE_* values: 1 normal, 2 urgent, 3 timed. Two types are
 * equal when their ids are.
 */
public class DeliveryType extends JPAModel {
	private static final long serialVersionUID = 1L;
	private Integer id;
	private String name;
	private String description;

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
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
		DeliveryType other = (DeliveryType) obj;
		return id == null ? other.id == null : id.equals(other.id);
	}
}

/*
 * Payment type entity that exposes only its numeric id, with no setter.
 */
package com.quaterio.model;

import com.quaterio.model.base.JPAModel;

/**
 * id takes the ModelConstant.PAYMENT_TYPE_* values.
 */
public class PaymentType extends JPAModel {
	private static final long serialVersionUID = 1L;
	private Integer id;

	public Integer getId() {
		return id;
	}
}

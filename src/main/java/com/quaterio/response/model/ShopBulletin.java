/*
 * Serializable model class that declares no fields of its own.
 */
package com.quaterio.response.model;

import java.io.Serializable;

public class ShopBulletin implements Serializable {
	private static final long serialVersionUID = 1L;
}

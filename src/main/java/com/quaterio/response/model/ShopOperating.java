/*
 * Wraps one operating flag with a getter and setter; it is false until set.
 */
package com.quaterio.response.model;

public class ShopOperating {
	/**
	 * 是否正在营业. true：正在营业；false：不在营业
	 */
	private boolean Operating;

	public boolean isOperating() {
		return Operating;
	}

	public void setOperating(boolean operating) {
		Operating = operating;
	}
	
	
}

package com.quaterio.shop.buyer.util;

import android.widget.TextView;

/**
 * Checks the text of a field; when it fails, the field shows why (setError), otherwise its error
 * is cleared.
 */
public class Validation {
	private TextView field;
	private boolean required;
	private int minLength;

	/**
	 * @param required 不能为空；不是必填的字段为空时通过
	 */
	public Validation(TextView field, boolean required) {
		this.field = field;
		this.required = required;
	}

	public Validation minLength(int minLength) {
		this.minLength = minLength;
		return this;
	}

	public boolean isOk() {
		int length = field.getText().length();
		String error = null;
		if (length == 0) {
			if (required) {
				error = "不能为空";
			}
		} else if (length < minLength) {
			error = "至少输入" + minLength + "个字符";
		}
		field.setError(error);
		return error == null;
	}
}

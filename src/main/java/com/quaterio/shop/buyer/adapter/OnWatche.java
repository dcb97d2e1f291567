package com.quaterio.shop.buyer.adapter;

import android.text.Editable;
import android.text.TextWatcher;

import com.quaterio.client.model.ShoppingItem;

/**
 * Writes the quantity typed in a cart row into that row's item. Text that is not a number
 * (such as an emptied field) leaves the item as it is.
 */
public class OnWatche implements TextWatcher {
	private ShoppingItem item;

	public void setItem(ShoppingItem item) {
		this.item = item;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		try {
			item.setNum(Integer.valueOf(s.toString()));
		} catch (NumberFormatException e) {
			// 不是数字，数量不变
		}
	}
}

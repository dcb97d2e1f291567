/*
 * Caches the views of one cart row plus the ShoppingItem it shows; ShoppingCartAdapter stores it
 * as the row view's tag, and its click listeners read it back.
 */
package com.quaterio.shop.buyer.adapter;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaterio.client.model.ShoppingItem;

/**
 * 购物车
 */
class ShoppingCartViewHolder {

	public TextView productName;

	public TextView commdityPrices;

	public EditText commdityAmmount;

	public ImageView productImageView;

	public ImageView checkedIcon;

	public ImageView reduceIcon;
	public ImageView addIcon;
	public LinearLayout lv0;

	public ShoppingItem item;
}

/*
 * Suggestion row views; userSuggest is set only in the first row's layout.
 */
package com.quaterio.shop.buyer.adapter;

import android.view.View;
import android.widget.TextView;

class ViewHolder {
	public  View userSuggest;
	public TextView Received;
	public TextView Message;
}

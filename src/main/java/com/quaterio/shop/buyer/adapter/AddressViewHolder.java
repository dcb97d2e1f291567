/*
 * Holds one address row's text views, stored as the row's tag by AddressAdapter.
 */
package com.quaterio.shop.buyer.adapter;

import android.widget.TextView;

class AddressViewHolder{
	public TextView address;
	public TextView name;
	public TextView phoneNum;
	public TextView addressEditLink;
}

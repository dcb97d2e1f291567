/*
 * Groups the address, name and phone number text views of one addressee row.
 */
package com.quaterio.shop.buyer.adapter;

import android.widget.TextView;

class AddresseeHolderView {
    TextView address;
    TextView name;
    TextView phoneNumber;
}

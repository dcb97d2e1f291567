/*
 * Caches the payment row's two checkboxes and their surrounding tappable areas.
 */
package com.quaterio.shop.buyer.adapter;

import android.view.View;
import android.widget.CheckBox;

class PayHolderView {
    CheckBox check_payOnDelivery;
    CheckBox check_payOnline;

    View layout_payOnDelivery;
    View layout_payOnline;

}

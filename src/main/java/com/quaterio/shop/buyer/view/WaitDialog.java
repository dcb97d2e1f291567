/*
 * A titleless dialog showing the wait_dialog layout and the given message. The no-title feature is
 * requested before setContentView, because Android requires window features to be set before
 * content.
 */
package com.quaterio.shop.buyer.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.quaterio.shop.buyer.R;

/**
 * 请求服务器时显示的等待框：转圈和一行提示文字。
 */
public class WaitDialog extends Dialog {

	public WaitDialog(Context context, String message) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wait_dialog);
		((TextView) findViewById(R.id.wait_tv)).setText(message);
	}
}

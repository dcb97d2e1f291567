/*
 * Builds platform AlertDialogs with one or two buttons behind a set of static overloads. Every
 * overload swaps a null listener for a shared no-op before constructing ButtonAlertDialog, because
 * that constructor adds a button only when its listener is non-null. Single-button overloads pass
 * a null cancel listener, so no negative button appears. The dialog is built at construction but
 * not displayed until show() is called on the returned wrapper.
 */
package com.example.mydialog.widget;

import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

public class AlertUtil {
	/**
	 * Shared no-op listener used in place of null, so the button is still shown and clicking it
	 * does nothing beyond the dialog's own button handling.
	 */
	private static OnClickListener defaultListener = new OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
		}
	};

	public static ButtonAlertDialog singleButtonAlert(Context context,
			String alertMsg, OnClickListener okListener) {
		if (okListener == null)
			okListener = defaultListener;
		// Passing null as the cancel listener and cancel name leaves out the negative button,
		// giving a single positive button with the default label.
		return new ButtonAlertDialog(context, null, alertMsg, okListener, null,
				null, null);
	}

	public static ButtonAlertDialog singleButtonAlert(Context context,
			String title, String alertMsg, OnClickListener okListener) {
		if (okListener == null)
			okListener = defaultListener;
		return new ButtonAlertDialog(context, title, alertMsg, okListener,
				null, null, null);
	}

	public static ButtonAlertDialog singleButtonAlert(Context context,
			String alertMsg, OnClickListener okListener, String okName) {
		if (okListener == null)
			okListener = defaultListener;
		return new ButtonAlertDialog(context, null, alertMsg, okListener, null,
				okName, null);
	}

	public static ButtonAlertDialog singleButtonAlert(Context context,
			String title, String alertMsg, OnClickListener okListener,
			String okName) {
		if (okListener == null)
			okListener = defaultListener;
		return new ButtonAlertDialog(context, title, alertMsg, okListener,
				null, okName, null);
	}

	public static ButtonAlertDialog twoButtonAlert(Context context,
			String alertMsg, OnClickListener okListener,
			OnClickListener cancelListener) {
		if (okListener == null)
			okListener = defaultListener;
		if (cancelListener == null)
			cancelListener = defaultListener;
		return new ButtonAlertDialog(context, null, alertMsg, okListener,
				cancelListener, null, null);
	}

	public static ButtonAlertDialog twoButtonAlert(Context context,
			String title, String alertMsg, OnClickListener okListener,
			OnClickListener cancelListener) {
		if (okListener == null)
			okListener = defaultListener;
		if (cancelListener == null)
			cancelListener = defaultListener;
		return new ButtonAlertDialog(context, title, alertMsg, okListener,
				cancelListener, null, null);
	}

	/**
	 * Unlike the earlier overloads, each button's name comes before its listener here, so
	 * arguments must be given in name, listener order.
	 */
	public static ButtonAlertDialog twoButtonAlert(Context context,
			String alertMsg, String okName, OnClickListener okListener,
			String cancelName, OnClickListener cancelListener) {
		if (okListener == null)
			okListener = defaultListener;
		if (cancelListener == null)
			cancelListener = defaultListener;
		return new ButtonAlertDialog(context, null, alertMsg, okListener,
				cancelListener, okName, cancelName);
	}

	public static ButtonAlertDialog twoButtonAlert(Context context,
			String title, String alertMsg, String okName,
			OnClickListener okListener, String cancelName,
			OnClickListener cancelListener) {
		if (okListener == null)
			okListener = defaultListener;
		if (cancelListener == null)
			cancelListener = defaultListener;
		return new ButtonAlertDialog(context, title, alertMsg, okListener,
				cancelListener, okName, cancelName);
	}

	/**
	 * Wraps the built Dialog; the public field lets callers reach the platform dialog directly for
	 * changes not covered here.
	 */
	public static class ButtonAlertDialog {
		public Dialog dialog;

		public ButtonAlertDialog(Context context, String title,
				String alertMsg, OnClickListener okListener,
				OnClickListener cancelListener, String okBtnName,
				String cancelBtnName) {
			super();
			Builder builder = new Builder(context);
			// Only a null title falls back to the fixed default; an empty string is kept as given.
			builder.setTitle(title == null ? "提示" : title);
			builder.setMessage(alertMsg);
			// Each button is added only when its listener is non-null, and a null name gets a
			// fixed default label.
			if (okListener != null)
				builder.setPositiveButton(okBtnName == null ? "确定" : okBtnName,
						okListener);
			if (cancelListener != null)
				builder.setNegativeButton(
						cancelBtnName == null ? "取消" : cancelBtnName,
						cancelListener);

			dialog = builder.create();
			// Taps outside the dialog do not close it; cancelling with the back key is left at the
			// builder's default.
			dialog.setCanceledOnTouchOutside(false);
		}

		/**
		 * Construction only creates the dialog, so nothing appears on screen until this is called.
		 */
		public void show() {
			dialog.show();
		}

		public void dismiss() {
			dialog.dismiss();
		}
	}
}

/*
 * Builds a bottom sheet dialog in two phases. builder inflates the layout and creates the Dialog,
 * addSheetItem only records items, and show turns the recorded list into text rows each time it
 * runs. builder must be called before setCancelable, setCanceledOnTouchOutside or show, because
 * those use the dialog and layout it creates. A row's click calls its listener and then dismisses
 * the dialog; the cancel text only dismisses.
 */
package com.example.mydialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.mydialog.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 从屏幕底部弹出的选项列表，最下面是“取消”。用法：new ActionSheetDialog(ctx).builder()，再 addSheetItem(...)，最后 show()。
 */
public class ActionSheetDialog {
	private Context context;
	private Dialog dialog;
	private LinearLayout lLayout_content;
	private List<SheetItem> sheetItemList = new ArrayList<SheetItem>();

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.toast_view_actionsheet, null);
		// The minimum width is the screen width in pixels, so the sheet spans the whole screen.
		view.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
		lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
		view.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		// Anchors the window to the bottom edge, full width and only as tall as its content.
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/**
	 * 选项按加入的顺序排列，点击时回调的 which 从 1 开始。
	 */
	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
		sheetItemList.add(new SheetItem(strItem, color, listener));
		return this;
	}

	public void show() {
		// Clearing first stops repeated show calls from adding duplicate rows.
		lLayout_content.removeAllViews();
		float density = context.getResources().getDisplayMetrics().density;
		for (int i = 0; i < sheetItemList.size(); i++) {
			// Captured for each row so its click reports its own 1-based position; the third item
			// added reports 3.
			final int index = i + 1;
			final SheetItem sheetItem = sheetItemList.get(i);

			TextView textView = new TextView(context);
			textView.setText(sheetItem.name);
			// 18 is in sp, the TextView default unit, and each row is 45dp high.
			textView.setTextSize(18);
			textView.setGravity(Gravity.CENTER);
			textView.setBackgroundColor(Color.WHITE);
			// parseColor turns the enum's hex string into a colour int.
			textView.setTextColor(Color.parseColor(sheetItem.color.getName()));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					(int) (45 * density));
			// 各项之间留出 1px，露出底色作分隔线
			params.topMargin = i == 0 ? 0 : 1;
			textView.setLayoutParams(params);
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener must be non-null, and it runs before the dialog is dismissed.
					sheetItem.itemClickListener.onClick(index);
					dialog.dismiss();
				}
			});
			lLayout_content.addView(textView);
		}
		dialog.show();
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private static class SheetItem {
		String name;
		OnSheetItemClickListener itemClickListener;
		SheetItemColor color;

		SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
			this.name = name;
			this.color = color;
			this.itemClickListener = itemClickListener;
		}
	}

	public enum SheetItemColor {
		/**
		 * This is the only colour defined, and its name field holds the hex string.
		 */
		Green("#388E3C");

		private String name;

		SheetItemColor(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}

/*
 * Builds one row of a place list in code: a name that takes the spare width, a distance text and a
 * check box, laid out horizontally with equal padding. The row implements Checkable by passing
 * each call to the check box. A ListView in choice mode can therefore check the row and have the
 * box show it.
 */
package com.quaterio.shop.buyer.view;

import android.app.Activity;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telderex.map.utils.MapUtils;

/**
 * 小区列表的一行：名称、距离和一个勾选框。行的勾选状态由 ListView 通过 Checkable 设置。
 */
public class PlaceSelectionView extends LinearLayout implements Checkable {
	private TextView placeNameTextView;
	private TextView distanceTextView;
	private CheckBox placeSelectCheckbox;

	public PlaceSelectionView(Activity activity) {
		super(activity);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// 12 dp converted to pixels; at density 2.0 this gives 24 px on each side.
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);

		placeNameTextView = new TextView(activity);
		placeNameTextView.setTextSize(16);
		// Width 0 with weight 1 gives the name all the width left after the distance and the check
		// box.
		addView(placeNameTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		distanceTextView = new TextView(activity);
		addView(distanceTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		// 点击由列表行处理，勾选框只显示状态
		placeSelectCheckbox = new CheckBox(activity);
		placeSelectCheckbox.setFocusable(false);
		placeSelectCheckbox.setClickable(false);
		addView(placeSelectCheckbox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setPlaceName(String name) {
		placeNameTextView.setText(name);
	}

	/**
	 * @param distance 距离，单位米
	 */
	public void setDistance(double distance) {
		distanceTextView.setText(MapUtils.formatDistance(distance));
	}

	@Override
	public void setChecked(boolean checked) {
		placeSelectCheckbox.setChecked(checked);
	}

	@Override
	public boolean isChecked() {
		return placeSelectCheckbox.isChecked();
	}

	@Override
	public void toggle() {
		placeSelectCheckbox.toggle();
	}
}

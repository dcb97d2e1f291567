/*
 * Shows a two-wheel dialog for choosing a one-hour delivery window and reports the choice to a
 * listener. show rebuilds three parallel lists from the current time: date labels, each date's
 * midnight, and the start hours still open on that date. The date wheel is filled from the labels
 * and the hour wheel from the selected date's hours. On confirm, the two wheel positions are
 * turned back into a TimeSection. The three lists share indexes, so they are always cleared and
 * added to together.
 */
package com.quaterio.shop.buyer.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.example.mydialog.wheelcity.OnWheelChangedListener;
import com.example.mydialog.wheelcity.WheelView;
import com.example.mydialog.wheelcity.adapters.ArrayWheelAdapter;
import com.example.mydialog.widget.MyAlertDialog;
import com.quaterio.response.model.TimeSection;
import com.quaterio.shop.buyer.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 选择送货时间段：左边选日期，右边选一小时长的时间段。
 * 时间段从店铺送货的整点（05 至 20 点，去掉 filterHours 里的小时）开始，且不早于现在加上备货时间。
 */
public class SelectTimeDialog {
	private static final String[] DAY_NAMES = { "今天", "明天", "后天" };
	/** 最多列出的日期数 */
	private static final int MAX_DAYS = 3;
	private static final long HOUR_MILLIS = 3600 * 1000L;

	private Context context;
	/** 备货时间，单位小时 */
	private float stockupTime;
	/** 不送货的小时，如 "05" */
	private List<String> filterHours;
	private OnTimeSelectedListener onSelectedListener;

	/** 有可选时间段的日期：名称、当天零点、可选时间段的开始小时 */
	private List<String> dateNames = new ArrayList<String>();
	private List<Calendar> dateStarts = new ArrayList<Calendar>();
	private List<List<Integer>> dateHours = new ArrayList<List<Integer>>();

	public SelectTimeDialog(Context context, float stockupTime, List<String> filterHours) {
		this.context = context;
		this.stockupTime = stockupTime;
		this.filterHours = filterHours;
	}

	public void setOnSelectedListener(OnTimeSelectedListener listener) {
		onSelectedListener = listener;
	}

	/**
	 * 从今天起找出有可选时间段的日期，最多 MAX_DAYS 个；备货时间超过一天时往后多找几天。
	 */
	private void loadSections(long now) {
		// Example: stockupTime 1.5 at 19:30 gives earliest 21:00. No hour of today qualifies, so
		// the first listed date is tomorrow.
		long earliest = now + (long) (stockupTime * HOUR_MILLIS);
		Calendar today = Calendar.getInstance();
		today.setTimeInMillis(now);
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		// The day bound is stockupTime / 24 + 2 as a float. With 1.5 hours it allows days 0 to 2.
		// With 30 hours it is 3.25 and allows day 3, which is then labelled by month and day.
		for (int day = 0; dateNames.size() < MAX_DAYS && day <= stockupTime / 24 + 2; day++) {
			Calendar date = (Calendar) today.clone();
			date.add(Calendar.DAY_OF_MONTH, day);
			List<Integer> hours = new ArrayList<Integer>();
			for (int hour = 5; hour <= 20; hour++) {
				// filterHours holds two-digit strings, so the hour is padded before the lookup.
				// The window start must also be no earlier than earliest.
				if (!filterHours.contains(twoDigits(hour)) && sectionStart(date, hour) >= earliest) {
					hours.add(hour);
				}
			}
			if (!hours.isEmpty()) {
				// The label is picked by the day offset, not the list position, so when today is
				// skipped tomorrow is still named 明天.
				dateNames.add(day < DAY_NAMES.length ? DAY_NAMES[day]
						: (date.get(Calendar.MONTH) + 1) + "月" + date.get(Calendar.DAY_OF_MONTH) + "日");
				dateStarts.add(date);
				dateHours.add(hours);
			}
		}
	}

	private static long sectionStart(Calendar date, int hour) {
		// Cloned so the stored midnight is not changed. Minutes and smaller fields are already
		// zero from loadSections.
		Calendar c = (Calendar) date.clone();
		c.set(Calendar.HOUR_OF_DAY, hour);
		return c.getTimeInMillis();
	}

	private static String twoDigits(int n) {
		return n < 10 ? "0" + n : String.valueOf(n);
	}

	/** 如 10:00-11:00 */
	private static String sectionName(int hour) {
		// For hour 20 this gives 20:00-21:00.
		return twoDigits(hour) + ":00-" + twoDigits(hour + 1) + ":00";
	}

	private ArrayWheelAdapter<String> sectionAdapter(int dateIndex) {
		List<Integer> hours = dateHours.get(dateIndex);
		String[] names = new String[hours.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = sectionName(hours.get(i));
		}
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(context, names);
		adapter.setTextSize(18);
		return adapter;
	}

	public void show() {
		// Cleared so that a repeated show rebuilds from the current time instead of appending.
		dateNames.clear();
		dateStarts.clear();
		dateHours.clear();
		loadSections(System.currentTimeMillis());
		if (dateNames.isEmpty()) {
			Toast.makeText(context, "没有可选的送货时间", Toast.LENGTH_SHORT).show();
			return;
		}

		View view = LayoutInflater.from(context).inflate(R.layout.wheel_timesection_layout, null);
		final WheelView dateWheel = (WheelView) view.findViewById(R.id.wheel_date);
		final WheelView timeWheel = (WheelView) view.findViewById(R.id.wheel_time);
		ArrayWheelAdapter<String> dateAdapter = new ArrayWheelAdapter<String>(context,
				dateNames.toArray(new String[dateNames.size()]));
		dateAdapter.setTextSize(18);
		dateWheel.setViewAdapter(dateAdapter);
		timeWheel.setViewAdapter(sectionAdapter(0));
		// 换日期后时间段回到当天第一个
		dateWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Rebuilding the adapter keeps the hour wheel's items matching the dateHours entry
				// of the new date.
				timeWheel.setViewAdapter(sectionAdapter(newValue));
				timeWheel.setCurrentItem(0);
			}
		});

		new MyAlertDialog(context).builder().setTitle("选择送货时间").setView(view)
				.setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int dateIndex = dateWheel.getCurrentItem();
						// Both wheel positions index the lists built by this show, so a position
						// maps straight to a stored hour.
						int hour = dateHours.get(dateIndex).get(timeWheel.getCurrentItem());
						long start = sectionStart(dateStarts.get(dateIndex), hour);
						if (onSelectedListener != null) {
							// The label joins the date name and the section, for example 明天
							// 10:00-11:00.
							onSelectedListener.onSelected(new TimeSection(start, start + HOUR_MILLIS),
									dateNames.get(dateIndex) + " " + sectionName(hour));
						}
					}
				}).show();
	}

	public interface OnTimeSelectedListener {
		void onSelected(TimeSection section, String sectionFormate);
	}
}

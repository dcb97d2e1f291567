/*
 * Adapts a list of key/value pairs for a spinner: each row shows the value as its label and
 * reports the key as its item id. BaseAdapter builds the drop-down rows with the same getView,
 * because getDropDownView falls back to it.
 */
package com.quaterio.shop.buyer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaterio.shop.buyer.R;
import com.quaterio.util.KeyValue;

import java.util.List;

public class ContentSpinnerAdapter extends BaseAdapter {

	private Context context;
	protected List<KeyValue<Long, String>> keyValues;

	public ContentSpinnerAdapter(Context ctx, List<KeyValue<Long, String>> kvs) {
		context = ctx;
		this.keyValues = kvs;
	}

	@Override
	public int getCount() {
		return keyValues.size();
	}

	@Override
	public Object getItem(int position) {
		return keyValues.get(position);
	}

	@Override
	public long getItemId(int position) {
		return keyValues.get(position).getKey().longValue();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		// Only the inflated layout is reused; no holder is kept, so the label is looked up again
		// on each bind.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(
					R.layout.spinner_content_item_layout, null);
		TextView label = (TextView) convertView
				.findViewById(R.id.spinner_item_label);
		label.setText(keyValues.get(position).getValue());
		return convertView;
	}

}

/*
 * Adapts a list of UserCenterFunction entries to rows that each show only the function name. A
 * cached holder lets recycled rows skip view lookups.
 */
package com.quaterio.shop.buyer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaterio.shop.buyer.R;
import com.evlerel.homebuyvegetables.modle.UserCenterFunction;

import java.util.List;

public class UserCenterFunctionAdapter extends BaseAdapter {

	/** 填充器 */
	private LayoutInflater inflater;
	private List<UserCenterFunction> userCenterFunction;

	public UserCenterFunctionAdapter(List<UserCenterFunction> userCenterFunction, Context context) {
		this.inflater = LayoutInflater.from(context);
		this.userCenterFunction = userCenterFunction;

	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the list shows nothing instead of failing.
		return userCenterFunction != null ? userCenterFunction.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return userCenterFunction.get(position);

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderUserCenterFunction viewHolder;
		// Only a new row inflates the layout and looks up the name view; a recycled row takes the
		// holder from its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.user_center_function_adapter_layout, null);
			viewHolder = new ViewHolderUserCenterFunction();
			viewHolder.functionName = (TextView) convertView.findViewById(R.id.user_center_function_adapter_name);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolderUserCenterFunction) convertView.getTag();
		}
		// The name is rebound on every call, because a recycled row still shows its previous
		// entry.
		viewHolder.functionName.setText(userCenterFunction.get(position).getFunctionName());
		
		return convertView;

	}

}

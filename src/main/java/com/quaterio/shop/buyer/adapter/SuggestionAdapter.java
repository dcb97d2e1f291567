/*
 * Lists a user's proposals, each row showing the proposal text under a fixed thank-you reply. The
 * first row uses a different layout from the others. getView keeps a recycled view only when its
 * layout matches the position.
 */
package com.quaterio.shop.buyer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaterio.model.Proposal;
import com.quaterio.shop.buyer.R;

import java.util.List;

/**
 * 
 * 意见界面的adapter
 */

public class SuggestionAdapter extends BaseAdapter {

	private List<Proposal> proposals;
	private LayoutInflater inflater;
	/**
	 * Row count saved by the latest getCount call; getView passes it to setBottom when it builds
	 * the first row.
	 */
	private int count;
	public SuggestionAdapter(List<Proposal> proposals, Context context) {
		this.inflater = LayoutInflater.from(context);
		this.proposals = proposals;
	}

	@Override
	public int getCount() {
		// A null list reports no rows.
		if (proposals == null) {
			this.count=0;
		} else this.count=proposals.size();
		return count;
	}

	@Override
	public Object getItem(int position) {
		return proposals.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// For example, a view recycled from row 3 has userSuggest null, so for row 0 the test is
		// true != false and a fresh first-row layout is inflated. For row 5 the test is false !=
		// false, and the view is reused.
		if (convertView == null || (position < 1) != (((ViewHolder) convertView.getTag()).userSuggest != null)) {
            // Position 0 uses suggestion_list_item with user_suggest shown, and other positions
            // use suggestion_list_item2. A recycled view is reused only when its layout is the
            // one the position needs.
            if (position < 1) {
                convertView = inflater.inflate(R.layout.suggestion_list_item,
                        null);
                viewHolder = new ViewHolder();
                viewHolder.userSuggest = convertView
                        .findViewById(R.id.user_suggest);
                viewHolder.userSuggest.setVisibility(View.VISIBLE);
                viewHolder.Received = (TextView) convertView
                        .findViewById(R.id.usersuggest_received);
                viewHolder.Received.setBottom(count);
                viewHolder.Message = (TextView) convertView
                        .findViewById(R.id.usersuggest_msg);
                convertView.setTag(viewHolder);
            }else {
                convertView = inflater.inflate(R.layout.suggestion_list_item2, null);
                viewHolder = new ViewHolder();
                viewHolder.Received = (TextView) convertView.findViewById(R.id.usersuggest_received2);
                viewHolder.Message = (TextView) convertView.findViewById(R.id.usersuggest_msg2);
                convertView.setTag(viewHolder);
            }
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Proposal proposal = proposals.get(position);
        // Every row gets the same fixed acknowledgement text; only the message comes from the
        // proposal.
        viewHolder.Received.setText("我们已经收到了您的意见和建议，感谢您的联络！");
		viewHolder.Message.setText(proposal.getProposal());

		return convertView;
	}
}

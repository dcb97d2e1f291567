/*
 * Fills a ListView with one PlaceSelectionView row per community, showing its name and its
 * distance from the position the facade held when the adapter was built. The ids in selectedItems
 * decide which rows are checked. setCommunities replaces the list and the selection together and
 * refreshes, and getView reapplies the checked state each time a row is bound. The parent must be
 * a ListView whose context is an Activity, because getView casts both.
 */
package com.quaterio.shop.buyer.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import cn.telderex.map.utils.MapUtils;

import com.quaterio.client.model.ModelFacade;
import com.quaterio.model.Community;
import com.quaterio.shop.buyer.view.PlaceSelectionView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows are communities with their distance from the given point. A row's checked state follows
 * whether its id is in selectedItems. Every row's tag is its ViewHolder.
 */
public class CommunityListAdapter extends BaseAdapter {
	private List<Community> communites;
	private List<Long> selectedItems;
	private float longitude, lattitude;

	/**
	 * Single choice: only the current community is checked. Distances are from the position held
	 * by the facade.
	 */
	public CommunityListAdapter(Context context, List<Community> list, Community current,
			ListView communitesListView) {
		// Created before setCommunities runs, since setCommunities clears it.
		this.selectedItems = new ArrayList<Long>();
		// The position is read once here, so later position changes show up only in a newly built
		// adapter.
		this.longitude = (float) ModelFacade.getFacade().getLongitdue();
		this.lattitude = (float) ModelFacade.getFacade().getLatitude();
		communitesListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		setCommunities(list, current);
	}

	public void setCommunities(List<Community> list, Community current) {
		communites = list;
		selectedItems.clear();
		if (current != null) {
			// A null current leaves every row unchecked.
			selectedItems.add(current.getId());
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return communites.size();
	}

	@Override
	public Object getItem(int position) {
		return communites.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, not the community id.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new PlaceSelectionView((Activity) parent.getContext());
			convertView.setTag(new ViewHolder());
		}
		Community comm = communites.get(position);
		((ViewHolder) convertView.getTag()).community = comm;

		PlaceSelectionView v = ((PlaceSelectionView) convertView);
		v.setPlaceName(comm.getName());
		v.setDistance(MapUtils.getDistance(longitude, lattitude,
				comm.getLongitude().floatValue(), comm.getLatitude().floatValue()));
		((ListView) parent).setItemChecked(position, false);
		// The position was unchecked just above and is checked again only if its community's id is
		// in selectedItems. The ListView's check state therefore follows selectedItems on every
		// bind.
		for (Long c : selectedItems) {
			if (c.equals(comm.getId()))
				((ListView) parent).setItemChecked(position, true);
		}
		return convertView;
	}

	/**
	 * Set as each row's tag and pointed at the community bound to that row, so code holding only
	 * the row view can reach its community.
	 */
	public static class ViewHolder {
		public Community community;
	}
}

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
	private ListView listView;

	public List<Long> getSelectedItems() {
		return selectedItems;
	}

	/**
	 * The caller's list is changed in place. Adding skips ids that are already there. The row is
	 * always unchecked here, and getView sets the check again on the next bind.
	 */
	public void selectItem(Long id, boolean isAdd, int pos) {
		if (isAdd) {
			if(!selectedItems.contains(id))
			selectedItems.add(id);
		} else {
			// id is a Long, so this is remove(Object), which drops by equality and not by index.
			selectedItems.remove(id);
		}
		listView.setItemChecked(pos, false);
	}

	public CommunityListAdapter(Context context, List<Community> list,
			List<Long> selectedItems, float longitude, float lattitude,
			ListView communitesListView) {
		this.communites = list;
		this.selectedItems = selectedItems;
		this.longitude = longitude;
		this.lattitude = lattitude;
		listView = communitesListView;
	}

	/**
	 * Single choice: only the current community is checked. Distances are from the position held
	 * by the facade.
	 */
	public CommunityListAdapter(Context context, List<Community> list, Community current,
			ListView communitesListView) {
		this(context, list, new ArrayList<Long>(), (float) ModelFacade.getFacade().getLongitdue(),
				(float) ModelFacade.getFacade().getLatitude(), communitesListView);
		communitesListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		setCommunities(list, current);
	}

	public void setCommunities(List<Community> list, Community current) {
		communites = list;
		selectedItems.clear();
		if (current != null) {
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
		for (Long c : selectedItems) {
			if (c.equals(comm.getId()))
				((ListView) parent).setItemChecked(position, true);
		}
		return convertView;
	}

	public static class ViewHolder {
		public Community community;
	}
}

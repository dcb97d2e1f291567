/*
 * Lists harvest addresses and shows the receiver's name, phone number and address in each row,
 * reusing rows through a tagged holder. The first row gets its own background color to set it
 * apart. getItemId returns the position. getHarvestAddress returns the list the adapter reads
 * from, so changes made through it appear after the next refresh.
 */
package com.quaterio.shop.buyer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaterio.shop.buyer.R;
import com.evlerel.homebuyvegetables.modle.HarvestAddress;

import java.util.List;

public class ManageHarvestAddressAdapter extends
		BaseAdapter {
	private List<HarvestAddress> harvestAddress;
	private LayoutInflater inflater;

    public ManageHarvestAddressAdapter(List<HarvestAddress> harvestAddress, Context context) {
        inflater = LayoutInflater.from(context);
        this.harvestAddress = harvestAddress;
    }

	public List<HarvestAddress> getHarvestAddress() {
		return harvestAddress;
	}

	@Override
	public int getCount() {
		// A null list means no rows.
		return harvestAddress != null ? harvestAddress.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return harvestAddress.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderHarvestAddress viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.manage_harvest_address_adapter_layout, null);
			viewHolder = new ViewHolderHarvestAddress();
			viewHolder.harvestPersonName = (TextView) convertView.findViewById(R.id.manage_harvest_address_adapter_person_name);
			viewHolder.harvestPersonPhoneNumber = (TextView) convertView.findViewById(R.id.manage_harvest_address_adapter_person_phone_number);
			viewHolder.harvestAddress = (TextView) convertView.findViewById(R.id.manage_harvest_address_adapter_new_address);
			viewHolder.harvestIsCheck = (ImageView) convertView.findViewById(R.id.manage_harvest_address_adapter_is_check);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolderHarvestAddress) convertView.getTag();
		}	
		// Both branches set a color, because a recycled first row would otherwise keep its
		// highlight at another position.
		if(position == 0){
			convertView.setBackgroundColor(0xFF95DB4C);
		}else {
			convertView.setBackgroundColor(0xFFFFFFFF);
		}
		viewHolder.harvestPersonName.setText(harvestAddress.get(position).getHarvestPersonName());
		viewHolder.harvestPersonPhoneNumber.setText(harvestAddress.get(position).getHarvestPersonPhoneNumber());
		viewHolder.harvestAddress.setText(harvestAddress.get(position).getHarvestAddress());
		return convertView;
	}

}

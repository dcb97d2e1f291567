/*
 * Lists the addressees held by the shared ModelFacade and lets the user open one for editing. The
 * count, the items and each row all read the facade's list afresh instead of keeping a copy, so
 * the rows follow whatever that list holds when the list view asks. Each row's edit link carries
 * its addressee as a tag; a click stores it in Session under SELECTED_ADDRESS and then starts
 * AddressDetailsActivity with the extra task set to edit.
 */
package com.quaterio.shop.buyer.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.telderex.android.appfuse.common.Session;

import com.quaterio.client.model.ModelFacade;
import com.quaterio.model.Addressee;
import com.quaterio.shop.buyer.AddressDetailsActivity;
import com.quaterio.shop.buyer.R;

public class AddressAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private Activity ctx;
	public AddressAdapter(Activity myAddressActivity) {
		this.ctx=myAddressActivity;
		inflater = LayoutInflater.from(myAddressActivity);
	}
	@Override
	public int getCount() {
		try {
			// A null list counts as zero rows, and so does any exception thrown while reading it,
			// which is printed.
			return ModelFacade.getFacade().getAddresseeList()!=null?ModelFacade.getFacade().getAddresseeList().size():0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return ModelFacade.getFacade().getAddresseeList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return ModelFacade.getFacade().getAddresseeList().get(position).getId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		AddressViewHolder holder;
		if (convertView == null) {
			holder=new AddressViewHolder();
			convertView = inflater.inflate(R.layout.layout_adress_item,null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_confirm_order_harvest_address_person_name);
			holder.phoneNum = (TextView) convertView.findViewById(R.id.tv_confirm_order_harvest_person_phone_number);
			holder.address = (TextView) convertView.findViewById(R.id.tv_confirm_order_harvest_address);
			holder.addressEditLink=(TextView) convertView.findViewById(R.id.addressEditLink);
			convertView.setTag(holder);
		}else {
			holder = (AddressViewHolder) convertView.getTag();
		}
		// The label on the address line is followed by the community name, a space and the address
		// details.
		Addressee addressee=ModelFacade.getFacade().getAddresseeList().get(position);
		holder.phoneNum.setText(addressee.getContactPhoneNumber());
		holder.name.setText(addressee.getReceiverName());
		holder.address.setText("收获地址："+addressee.getCommunity().getName().toString() +" "+addressee.getDetails());
		// The tag is reset on every bind because recycled rows keep their old link; the click
		// reads the tag, so it gets the addressee of the row currently shown.
		holder.addressEditLink.setTag(addressee);
		holder.addressEditLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The addressee is put into Session before startActivity, so it is already stored
				// under this key when the details screen is launched.
				Session.addSession(SELECTED_ADDRESS, v.getTag());
				Intent intent=new Intent(ctx, AddressDetailsActivity.class);
				intent.putExtra("task", "edit");
				ctx.startActivity(intent);
			}
		});
		return convertView;
	}
	public static final String SELECTED_ADDRESS="SelectedAddress";

}

/*
 * Shows category images in a list that begins with two blank gray rows. Positions 0 and 1 are
 * placeholders with no item and id 0, and each later position p maps to categories[p - 2]. With
 * three categories the count is 5, and position 2 shows the first category. Each category image is
 * loaded by ImageLoader from its avatar path on the server.
 */
package com.quaterio.shop.buyer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quaterio.IP;
import com.quaterio.model.Category;
import com.quaterio.shop.buyer.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {
	private List<Category> categories;
	private Context context;
	private LayoutInflater inflater;

	public CategoryAdapter(List<Category> categories, Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.categories = categories;
	}

	@Override
	public int getCount() {
		return categories != null ? categories.size() + 2 : 2;
	}

	@Override
	public Object getItem(int position) {
		return position >= 2 ? categories.get(position - 2) : null;
	}

	@Override
	public long getItemId(int position) {
		return position >= 2 ? categories.get(position - 2).getId().intValue() : 0L;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position < 2) {
			// Placeholder rows are inflated fresh on each bind and are never tagged.
			convertView = inflater.inflate(R.layout.item_gray_empty, null);
		} else {
			ViewHolderCommodity viewHolder;
			// A recycled placeholder row has no tag, so it is inflated again rather than cast to a
			// holder.
			if (convertView == null || convertView.getTag() == null) {
				convertView = inflater.inflate(R.layout.commodity_adapter_layout,
						null);
				viewHolder = new ViewHolderCommodity();
				viewHolder.commodityImage = (ImageView) convertView
						.findViewById(R.id.commodity_adapter_image);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolderCommodity) convertView.getTag();
			}
			Category category = categories.get(position - 2);
			// The image URL is the server address followed by the category's avatar path.
			ImageLoader.getInstance().displayImage(IP.BASE_URL + category.getAvatar(),
					viewHolder.commodityImage);
		}
		return convertView;
	}

}

/*
 * Shows a user's coupons in three states: used, still valid with a countdown of days, and expired.
 * For each row, getView works out the days from now until the coupon's expiry date and then picks
 * a state. Used comes first, more than zero days counts as valid, and anything else is expired.
 * Each state sets all of its colors and the background image, because rows are recycled and would
 * otherwise keep the look of the last state shown.
 */
package com.quaterio.shop.buyer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telderex.StringUtil;

import com.quaterio.response.model.CouponCellData;
import com.quaterio.shop.buyer.R;

import java.util.Date;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class CouponListAdapter extends BaseAdapter {
	/**
	 * The list may be null, and getCount then reports no rows.
	 */
	private List<CouponCellData> couponList;
	private LayoutInflater inflater;
	
	public CouponListAdapter(List<CouponCellData> couponList,Context context) {
		inflater = LayoutInflater.from(context);
		this.couponList = couponList;
	}

	@Override
	public int getCount() {
		return couponList != null ? couponList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return couponList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return ((CouponCellData)getItem(position)).getId();
	}
	
	/**
	 * Days from now to the expiry of the row being bound; each getView call rewrites it and then
	 * reads it straight away.
	 */
	private int validDays;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderCouponCellDataList viewHolder;
		if (convertView == null ) {
			convertView = inflater.inflate(R.layout.item_coupon,	null);
			viewHolder = new ViewHolderCouponCellDataList();
			viewHolder.tv_type = (TextView) convertView.findViewById(R.id.type);
			viewHolder.tv_number = (TextView) convertView.findViewById(R.id.number);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
			viewHolder.tv_islimit = (TextView) convertView.findViewById(R.id.tv_islimit);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.img_coupon_top = (ImageView) convertView.findViewById(R.id.img_coupon_top);
			convertView.setTag(viewHolder);
		}  else {
			viewHolder = (ViewHolderCouponCellDataList) convertView.getTag();
		}
		CouponCellData couponCellData =  couponList.get(position);
		Date curDate = new Date(System.currentTimeMillis()); // 获取当前时间  
		try {
			// If daysBetween returns 3, the valid branch below shows a red countdown with 3. An
			// exception is printed, and the value from the previous row stays in place.
			validDays = StringUtil.daysBetween(curDate,couponCellData.getExpireDate());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A used coupon is shown in gray whatever its expiry date.
		if(couponCellData.isUsed()){
			viewHolder.img_coupon_top.setImageResource(R.drawable.img_coupon_bg_gray);
			viewHolder.tv_type.setText(couponCellData.getTag());
			viewHolder.tv_name.setText(couponCellData.getName());
			viewHolder.tv_type.setTextColor(Color.GRAY);
			viewHolder.tv_number.setTextColor(Color.GRAY);
			viewHolder.tv_islimit.setTextColor(Color.GRAY);
			viewHolder.tv_name.setTextColor(Color.GRAY);
			viewHolder.tv_text.setTextColor(Color.GRAY);
			viewHolder.tv_islimit.setText("已使用");
		}else if(validDays > 0){
			viewHolder.img_coupon_top.setImageResource(R.drawable.img_coupon_bg);
			viewHolder.tv_type.setText(couponCellData.getTag());
			viewHolder.tv_name.setText(couponCellData.getName());
			viewHolder.tv_type.setTextColor(Color.RED);
			viewHolder.tv_number.setTextColor(Color.RED);
			viewHolder.tv_islimit.setTextColor(Color.RED);
			viewHolder.tv_name.setTextColor(Color.BLACK);
			viewHolder.tv_text.setTextColor(Color.BLACK);
			viewHolder.tv_islimit.setText("还有" + validDays +"天过期");
		}else{
			viewHolder.img_coupon_top.setImageResource(R.drawable.img_coupon_bg_gray);
			viewHolder.tv_type.setText(couponCellData.getTag());
			viewHolder.tv_name.setText(couponCellData.getName());
			viewHolder.tv_type.setTextColor(Color.GRAY);
			viewHolder.tv_number.setTextColor(Color.GRAY);
			viewHolder.tv_islimit.setTextColor(Color.GRAY);
			viewHolder.tv_name.setTextColor(Color.GRAY);
			viewHolder.tv_text.setTextColor(Color.GRAY);
			viewHolder.tv_islimit.setText("已过期");
		}
		// The amount, description and formatted expiry date are filled in the same way for every
		// state.
		viewHolder.tv_number.setText(couponCellData.getAmount());
		viewHolder.tv_text.setText(couponCellData.getDescription());
		viewHolder.tv_time.setText("有效期至:" +StringUtil.formatDate(couponCellData.getExpireDate()));
		return convertView;
	}

}

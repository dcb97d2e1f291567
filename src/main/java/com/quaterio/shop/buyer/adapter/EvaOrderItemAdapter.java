/*
 * Lists the items of one order so they can be evaluated. Each row shows the item's picture, name
 * and tags, and an evaluate button that is active only while the item can still be evaluated. A
 * click starts EvaluationOrderItemActivity for a result and passes the order id and the id of the
 * item taken from the button's tag. updateOrderItem merges a changed item back into the list by id
 * and refreshes the rows.
 */
package com.quaterio.shop.buyer.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.renmelix.util.ModelCopy;

import com.quaterio.IP;
import com.quaterio.model.Order;
import com.quaterio.model.OrderItem;
import com.quaterio.shop.buyer.R;
import com.quaterio.shop.buyer.activity.EvaluationOrderActivity;
import com.quaterio.shop.buyer.activity.EvaluationOrderItemActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class EvaOrderItemAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<OrderItem> orderItems;
	private Activity context;
	private Order order; // 这个东西的目的就是拿到orderId

	public EvaOrderItemAdapter(Activity context, Order order) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.order = order;
		// The adapter shows a new list of the order's own items.
		orderItems = order.getItemsList();
	}

	@Override
	public int getCount() {
		return orderItems.size();
	}

	/**
	 * Replaces the list without calling notifyDataSetChanged, so the caller has to ask for the
	 * refresh.
	 */
	public void setOrderList(List<OrderItem> newOrderList){
		this.orderItems = newOrderList;
	}
	
	public void updateOrderItem(OrderItem newOrderItem) {
		// A null list or a null item is ignored without any message.
		if ((orderItems == null) || (newOrderItem == null)) {
			return;
		}
		Long itemId = newOrderItem.getId();
		if (itemId == null) {
			// An item without an id can't be matched, so the error is logged with a new Throwable
			// that records where the call came from.
			Log.e(getClass().getName(), "更新OrderItem时, 新Item无ID !", new Throwable());
			return;
		}
		// The first item with the same id is passed to ModelCopy.copy together with the new item,
		// the rows are refreshed and the loop stops. An id with no match changes nothing.
		for (OrderItem oldItem : orderItems) {
			if (itemId.equals(oldItem.getId())) {
				ModelCopy.copy(newOrderItem, oldItem, true);
				this.notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	public Object getItem(int position) {
		return orderItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, not the item's own id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderItemHoderView orderItemHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.eva_adapter_order_item, null);
			orderItemHolder = new OrderItemHoderView();
			orderItemHolder.iv_eva_order_item_pic = (ImageView) convertView
					.findViewById(R.id.iv_eva_order_item_pic);
			orderItemHolder.tv_eva_order_item_name = (TextView) convertView
					.findViewById(R.id.tv_eva_order_item_name);
			orderItemHolder.tv_eva_order_item_tags = (TextView) convertView
					.findViewById(R.id.tv_eva_order_item_tags);
			orderItemHolder.btn_eva_item_eva = (TextView) convertView
					.findViewById(R.id.btn_eva_item_eva);
			convertView.setTag(orderItemHolder);
		} else {
			orderItemHolder = (OrderItemHoderView) convertView.getTag();
		}
		OrderItem orderItem = orderItems.get(position);
		ImageLoader.getInstance().displayImage(
				IP.BASE_URL+orderItem.getPicture(),
				orderItemHolder.iv_eva_order_item_pic);
		orderItemHolder.tv_eva_order_item_name.setText(orderItem.getName());
		orderItemHolder.tv_eva_order_item_tags.setText(orderItem.getTagString());
		// Items that can still be evaluated get the button as laid out and the shared listener, and
		// the item travels in the button's tag.
		if(orderItem.canEvaluate()) {
			orderItemHolder.btn_eva_item_eva.setText("评价");
			orderItemHolder.btn_eva_item_eva.setBackgroundResource(R.drawable.bg_but_login);
			orderItemHolder.btn_eva_item_eva.setTextColor(Color.WHITE);
			orderItemHolder.btn_eva_item_eva.setOnClickListener(evaListener);
			orderItemHolder.btn_eva_item_eva.setTag(orderItem);
		} else {
			orderItemHolder.btn_eva_item_eva.setText("已评价");
			orderItemHolder.btn_eva_item_eva.setBackgroundDrawable(null);
			orderItemHolder.btn_eva_item_eva.setTextColor(Color.GRAY);
			// Rows already rated drop the listener, because a recycled button would otherwise
			// still carry one from an earlier row that could be rated.
			orderItemHolder.btn_eva_item_eva.setOnClickListener(null);
		}
		return convertView;
	}

	View.OnClickListener evaListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			OrderItem orderItem = (OrderItem) v.getTag();
			Intent intent = new Intent(context,
					EvaluationOrderItemActivity.class);
			intent.putExtra("orderId", order.getId());
			intent.putExtra("orderItemId", orderItem.getId());
			// The activity is started for a result with REQ_COMMENT_ITEM, so its reply reaches the
			// hosting activity's onActivityResult under that request code.
			context.startActivityForResult(intent, EvaluationOrderActivity.REQ_COMMENT_ITEM);
		}
	};

	class OrderItemHoderView {
		ImageView iv_eva_order_item_pic;
		TextView tv_eva_order_item_name, tv_eva_order_item_tags;
		TextView btn_eva_item_eva;
	}
}

/*
 * Backs a list of the buyer's orders, showing them in reverse list order, and turns each order's
 * status id into one or two action buttons. getView reuses a holder of looked-up views per row,
 * fills shop, status, delivery, goods and totals through showOrderInfo, then labels and wires the
 * buttons in updateOrderActionBtn. Each button carries its Order as a view tag, and the shared
 * click listeners read that tag and branch on the status id again. Depending on the status, a
 * listener opens the pay, evaluation or call screen, or asks the server to move the order from one
 * status id to another. Status changes go through changeOrderStatus, which first routes through
 * the login screen when the user is logged out, and on success the rows are redrawn.
 */
package com.quaterio.shop.buyer.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telderex.android.appfuse.common.Callback;
import cn.telderex.android.appfuse.common.FileLog;
import cn.telderex.android.appfuse.common.Request;
import cn.telderex.android.appfuse.common.RequestHandler;
import cn.telderex.android.appfuse.common.Response;
import cn.telderex.android.appfuse.common.Session;
import cn.telderex.android.appfuse.common.ToastUtil;

import com.example.mydialog.widget.AlertUtil;
import com.quaterio.IP;
import com.quaterio.client.model.ModelFacade;
import com.quaterio.model.DeliveryType;
import com.quaterio.model.Order;
import com.quaterio.model.OrderItem;
import com.quaterio.model.enums.ModelConstant;
import com.quaterio.shop.buyer.R;
import com.quaterio.shop.buyer.activity.EvaluationOrderActivity;
import com.quaterio.shop.buyer.activity.LoginActivity;
import com.quaterio.shop.buyer.activity.OrderPayActivity;
import com.quaterio.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class OrderAdapter extends BaseAdapter {
	private LayoutInflater inflater;// 类型充气筒
	/**
	 * Starts every screen the listeners open; it must be an Activity when a status change is made
	 * while logged out, because changeOrderStatus casts it.
	 */
	private Context context;
	private List<Order> orders;
	/**
	 * Size recorded by the last getCount call; getItem and getView index from the end with it, so
	 * it has to match the current list before rows are bound.
	 */
	private int count;

	public OrderAdapter(Context context, List<Order> items) {
		inflater = LayoutInflater.from(context);// 初始化一下充气筒
		this.context = context;
		this.orders = items;
	}

	@Override
	public int getCount() {
		if (orders == null) {
			count = 0;
		} else {
			count = orders.size();
		}

		return count;
	}

	/**
	 * Only replaces the reference; count and the visible rows follow once the adapter is notified
	 * and getCount runs again.
	 */
	public void setOrderList(List<Order> orders) {
		this.orders = orders;

	}

	@Override
	public Object getItem(int position) {
		// Mirrors getView's reversed index: with count 3, position 0 returns orders.get(2) and
		// position 2 returns orders.get(0).
		return orders.get(count - position - 1);
	}

	@Override
	public long getItemId(int position) {
		// The id is the on-screen position, not the order's id.
		return position;
	}

	/**
	 * Left button: status 0 asks to cancel (0 to 5), statuses 3 and 4 ask to delete (to 6); the
	 * expected old status is passed with the new one.
	 */
	View.OnClickListener orderButton1Listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			final Order order = (Order) v.getTag();

			switch (order.getStatus().getId()) {
			case 0:// 未付款
				Dialog cancelOrder = AlertUtil.twoButtonAlert(context, "您确定要取消此订单吗？",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								changeOrderStatus(order.getId(),
										0,
										5, "订单取消成功！",
										"订单取消失败：");
							}
						}, null).dialog;

				cancelOrder.show();
				break;
			case 3:// 已收货
				Dialog deleteOrder = AlertUtil.twoButtonAlert(context, "您确定要删除此订单吗？",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								changeOrderStatus(order.getId(),
										3, 6,
										"订单删除成功！", "订单删除失败：");
							}
						}, null).dialog;

				deleteOrder.show();
				break;
			case 4:
				Dialog deleteOrderDef = AlertUtil.twoButtonAlert(context, "您确定要删除此订单吗？",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								changeOrderStatus(order.getId(),
										4,
										6,
										"订单删除成功！", "订单删除失败：");
							}
						}, null).dialog;

				deleteOrderDef.show();
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Right button: status 0 starts payment, 2 confirms receipt (2 to 3), and 3 or 4 open the
	 * evaluation screen with the order id.
	 */
	View.OnClickListener orderButton2Listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			final Order order = (Order) v.getTag();
			switch (order.getStatus().getId()) {
			case 0:// 未付款
				List<Order> payOrderList = new ArrayList<Order>();
				payOrderList.add(order);

				long payAmount = order.getTotalCharge();
				long totalAmount = order.getTotalCharge();

				// The pay screen gets the orders through Session under "pay_order" and the amounts
				// as extras; for one order, the amount to pay and the total are both its total
				// charge.
				Session.addSession("pay_order", payOrderList);

				Intent intent = new Intent(context, OrderPayActivity.class);
				intent.putExtra("yay_amount", payAmount);
				intent.putExtra("total_amount", totalAmount);

				context.startActivity(intent);
				break;
			case 2:// 确认收货
				Dialog confirmOrderReceived = AlertUtil.twoButtonAlert(context,
						"您确认已经收到货了吗？",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								changeOrderStatus(order.getId(),
										2,
										3, "确认收货成功！", "确认收货失败：");
							}
						}, null).dialog;

				confirmOrderReceived.show();
				break;
			case 3:// 评价订单
				Intent eMessageIntent = new Intent(context,
						EvaluationOrderActivity.class);
				eMessageIntent.putExtra(EvaluationOrderActivity.K_ORDER_ID,
						order.getId());
				context.startActivity(eMessageIntent);
				break;
			case 4:
				Intent evaMessageIntent = new Intent(context,
						EvaluationOrderActivity.class);
				evaMessageIntent.putExtra(EvaluationOrderActivity.K_ORDER_ID,
						order.getId());
				context.startActivity(evaMessageIntent);
				break;
			default:
				break;
			}

		}

	};

	/**
	 * The message comes from the tapped view's tag, set in showOrderInfo; a null tag shows a fixed
	 * notice instead.
	 */
	View.OnClickListener buyerMessageListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String msg = (String) v.getTag();
			String showMsg;
			if (msg == null) {
				showMsg = "您没有留言哦";
			} else {
				showMsg = msg;
			}

			Dialog dlg = AlertUtil.singleButtonAlert(context, "我的留言", showMsg,
					null).dialog;

			dlg.show();

		}

	};

	/**
	 * After confirmation it starts a direct call to the tagged number with
	 * android.intent.action.CALL, which on Android needs the CALL_PHONE permission.
	 */
	View.OnClickListener contactListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			final String number = (String) v.getTag();

			Dialog dlg = AlertUtil.twoButtonAlert(context, "您将电话联系店主",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intentcall = new Intent();
							intentcall.setAction("android.intent.action.CALL");
							intentcall.setData(Uri.parse("tel:" + number));
							context.startActivity(intentcall);
						}
					}, null).dialog;

			dlg.show();

		}

	};

	private HoderCache<OrderItemHolderView> orderItemHolderCache = new HoderCache<OrderItemHolderView>(
			10);

	/**
	 * Logged-out users go to LoginActivity through RequestHandler, and the server call runs only
	 * when that screen returns RESULT_OK; any other result leaves the order unchanged.
	 */
	private void changeOrderStatus(final Long orderId, final int odlStatus,
			final int newStatus, final String successMsg, final String failMsg) {
		if (!ModelFacade.getFacade().isLogin()) {
			// 未登录时先跳转登录，登录成功后再修改订单状态
			RequestHandler.sendRequest(
					null,
					new RequestHandler.ReponseHandler() {

						@Override
						public void process(int resultCode, Request req,
								Response response, Intent intent) {
							if (resultCode == Activity.RESULT_OK) {
								accessServer(orderId, odlStatus, newStatus,
										successMsg, failMsg);
							}

						}

					}, (Activity) context, LoginActivity.class);
		} else {
			accessServer(orderId, odlStatus, newStatus, successMsg, failMsg);
		}

	}

	/**
	 * On success it shows successMsg and redraws the rows; on failure the callback data is cast to
	 * String and appended to failMsg.
	 */
	private void accessServer(Long orderId, int odlStatus, int newStatus,
			final String successMsg, final String failMsg) {
		ModelFacade.getFacade().changeOrderStatus(orderId, odlStatus,
				newStatus, new Callback(context) {

					@Override
					public <T> void onSuccess(T data) {
						ToastUtil.showShort(context, successMsg);
						OrderAdapter.this.notifyDataSetChanged();

					}

					@Override
					public <T> void onFail(T data) {
						ToastUtil.showShort(context, failMsg + (String) data);
					}

				});
	}

	/**
	 * Any exception while binding is logged and the row view is still returned, so one bad order
	 * leaves a partly filled row instead of stopping the list.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		try {
			MyOrderHoderView myOrderHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.my_order_adapter_layout,
						null);
				myOrderHolder = fillHolder(convertView);
				convertView.setTag(myOrderHolder);
			} else {
				// Recycled rows keep their holder in the view tag, so findViewById runs only when
				// a row is first inflated.
				myOrderHolder = (MyOrderHoderView) convertView.getTag();
			}

			// 倒序显示订单
			Order order = orders.get(count - position - 1);

			// This must run before updateOrderActionBtn: showOrderInfo resets both buttons and
			// their layout to VISIBLE, and the status step then hides what it does not need; in
			// the reverse order every button would stay shown.
			showOrderInfo(myOrderHolder, order);

			updateOrderActionBtn(myOrderHolder, order);

		} catch (Exception e) {
			FileLog.e("OrderAdapter", "getView failed", e);
		}

		return convertView;
	}

	private void showOrderInfo(MyOrderHoderView myOrderHolder, Order order) {
		// 商店名称
		myOrderHolder.shopName.setText(order.getVender().getName());
		myOrderHolder.orderNum.setText(order.getOrderCode());
		// 订单状态
		myOrderHolder.orderStatus.setText(order.getStatus().getName());
		// 下单日期
		myOrderHolder.tv_my_order_created_date.setText(StringUtil
				.formateDate(order.getCreatedAt()));
		// Cleared by default so a recycled row does not keep an earlier order's flag.
		String deliveryFlag = "";
		DeliveryType deliveryType = order.getShopDelivery().getType();

		// Only urgent delivery gets a flag, the type name followed by "-".
		if (deliveryType.getId() == ModelConstant.DELIVERY_TYPE_URGENT) {
			deliveryFlag = deliveryType.getName() + "-";
		}

		myOrderHolder.orderStatus.setText(order.getStatus().getName());
		myOrderHolder.tv_my_order_delivery_flag.setText(deliveryFlag);

		// 配送时间
		String timeStart = StringUtil.formateDateTime(order
				.getDeliveryTimeStart());
		String timeEnd = StringUtil
				.formateDateTime(order.getDeliveryTimeEnd());

		// The end value loses its first 11 characters, so if it is formatted as a ten-character
		// date, a space and the time, the row reads the full start, a dash, then only the end
		// time. A shorter string throws and is caught in getView.
		myOrderHolder.tv_order_delivery_time.setText(timeStart + "-"
				+ timeEnd.substring(11));

		// 订单列表数据
		myOrderHolder.goodsItems.removeAllViews();

		// Goods rows are rebuilt on each bind: the old child views were removed above, and a fresh
		// view and holder are inflated and added for every item.
		Set<OrderItem> orderItems = order.getItems();
		OrderItemHolderView goodsItemHolder;

		for (OrderItem orderItem : orderItems) {
			View gooosView = inflater.inflate(
					R.layout.distribution_type_adapter_goods_item, null);
			goodsItemHolder = new OrderItemHolderView();
			createOrderItem(myOrderHolder, orderItem, gooosView,
					goodsItemHolder);
		}

		// 配送费
		myOrderHolder.deliveryFee
				.setText("￥ " + (order.getDeliverFee() / 100.0f));
		// 商品数量
		myOrderHolder.totalNum.setText(order.totalCount() + "");
		// 金额总计
		myOrderHolder.totalCharge.setText("￥ "
				+ (order.getTotalCharge() / 100.0f));

		// The amounts above are stored in hundredths and shown as floats: a fee of 350 shows as "￥
		// 3.5" and 1000 as "￥ 10.0". These three views are reset here because a recycled row may
		// carry GONE or INVISIBLE from another status.
		myOrderHolder.button1.setVisibility(View.VISIBLE);
		myOrderHolder.button2.setVisibility(View.VISIBLE);
		myOrderHolder.btnLayout.setVisibility(View.VISIBLE);
		// 用户留言
		String buyerMessage = order.getBuyerMessage();
		if (buyerMessage != null) {
			myOrderHolder.tv_buyer_message.setText(buyerMessage);// 为商店填写的
		} else {
			myOrderHolder.tv_buyer_message.setText(buyerMessage);
		}

		myOrderHolder.contact_button.setOnClickListener(contactListener);
		// The phone number and the message travel as tags, so the shared listeners need no
		// position or list lookup.
		myOrderHolder.contact_button.setTag(order.getVender().getPhoneNumber());

		myOrderHolder.tv_buyer_message.setTag(buyerMessage);
		myOrderHolder.tv_buyer_message.setOnClickListener(buyerMessageListener);

		// Pay on delivery is marked in red; online payment uses the theme color.
		if (order.isPayOnDelivery()) {
			myOrderHolder.tv_payType
					.setText("货到付款");
			myOrderHolder.tv_payType.setTextColor(Color.RED);
		} else {
			myOrderHolder.tv_payType
					.setText("在线支付");
			myOrderHolder.tv_payType.setTextColor(context.getResources()
					.getColor(R.color.themecolor));
		}
	}

	/**
	 * Sets labels, styling and listeners per status id and tags each active button with this
	 * Order, which the listeners read back. Statuses 1 and 5 offer no actions. Ids outside 0 to 5
	 * leave the buttons as showOrderInfo reset them.
	 */
	private void updateOrderActionBtn(MyOrderHoderView myOrderHolder,
			Order order) {
		switch (order.getStatus().getId()) {
		case 0:// 未付款
			myOrderHolder.button1.setText("取消订单");
			myOrderHolder.button2.setText("付款");

			myOrderHolder.button2.setBackgroundResource(R.drawable.btn_my_order_red);
			myOrderHolder.button2.setTextColor(Color.WHITE);

			myOrderHolder.button1.setOnClickListener(orderButton1Listener);
			myOrderHolder.button2.setOnClickListener(orderButton2Listener);

			myOrderHolder.button1.setTag(order);
			myOrderHolder.button2.setTag(order);

			break;
		case 1:// 商户待发货 (已付款)
			// Hiding the whole layout removes both buttons at once for a paid order awaiting
			// shipment.
			myOrderHolder.btnLayout.setVisibility(View.GONE);
			break;
		case 2:// 商户待发货 (发货中)
			// INVISIBLE rather than GONE keeps button1's space in the layout.
			myOrderHolder.button1.setVisibility(View.INVISIBLE);
			myOrderHolder.button2.setText("确认收货");
			myOrderHolder.button2.setBackgroundResource(R.drawable.btn_my_order_red);
			myOrderHolder.button2.setTextColor(Color.WHITE);

			myOrderHolder.button2.setOnClickListener(orderButton2Listener);
			myOrderHolder.button2.setTag(order);

			break;
		case 3:// 已收货(确认收货)
			myOrderHolder.button1.setText("删除订单");
			myOrderHolder.button2.setText("评价订单");

			myOrderHolder.button2.setBackgroundResource(R.drawable.btn_my_order_white);
			myOrderHolder.button2.setTextColor(Color.BLACK);

			myOrderHolder.button1.setOnClickListener(orderButton1Listener);
			myOrderHolder.button2.setOnClickListener(orderButton2Listener);

			myOrderHolder.button1.setTag(order);
			myOrderHolder.button2.setTag(order);

			break;
		case 4:
			myOrderHolder.button1.setText("删除订单");
			myOrderHolder.button1.setOnClickListener(orderButton1Listener);
			myOrderHolder.button1.setTag(order);

			// Status 4 offers a follow-up review only when the order allows it; otherwise button2
			// is removed.
			if (order.canEvaluateAgain()) {
				myOrderHolder.button2.setText("追加评价");

				myOrderHolder.button2.setBackgroundResource(R.drawable.btn_my_order_white);
				myOrderHolder.button2.setTextColor(Color.BLACK);
				myOrderHolder.button2.setOnClickListener(orderButton2Listener);
				myOrderHolder.button2.setTag(order);
			} else {
				myOrderHolder.button2.setVisibility(View.GONE);
			}

			break;
		case 5:// 用户取消
			myOrderHolder.button1.setVisibility(View.GONE);
			myOrderHolder.button2.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Binds one goods row and adds it to the order's goodsItems. Name, tag, unit price and a
	 * quantity such as "× 2" come from the item, and the picture is loaded asynchronously through
	 * ImageLoader.
	 */
	private void createOrderItem(MyOrderHoderView myOrderHolder,
			OrderItem orderItem, View gooosView,
			OrderItemHolderView goodsItemHolder) {

		goodsItemHolder.goodsName = (TextView) gooosView
				.findViewById(R.id.btn_distribution_type_adapter_goods_name);
		goodsItemHolder.goodsTag = (TextView) gooosView
				.findViewById(R.id.btn_distribution_type_adapter_goods_tag);
		goodsItemHolder.goodsPrice = (TextView) gooosView
				.findViewById(R.id.btn_distribution_type_adapter_goods_price);
		goodsItemHolder.goodsPrice.setTextColor(Color.BLACK);
		goodsItemHolder.goodsMultiple = (TextView) gooosView
				.findViewById(R.id.btn_distribution_type_adapter_goods_multiple);
		goodsItemHolder.goodsPicture = (ImageView) gooosView
				.findViewById(R.id.btn_distribution_type_adapter_goods_picture);
		goodsItemHolder.nativeView = gooosView;

		myOrderHolder.goodsItems.addView(goodsItemHolder.nativeView);

		goodsItemHolder.goodsName.setText(orderItem.getName());
		goodsItemHolder.goodsTag.setText(orderItem.getTagString());
		goodsItemHolder.goodsPrice.setText(orderItem.getUnitPriceString());
		goodsItemHolder.goodsMultiple.setText("× " + orderItem.getQuantity());

		// The picture path from the item is appended to the server address.
		ImageLoader.getInstance().displayImage(IP.BASE_URL + orderItem.getPicture(), goodsItemHolder.goodsPicture);
	}

	/**
	 * Looks up every row view once so getView can reuse them through the holder. Both buttons are
	 * plain TextViews, and the button layout is held as a View since only its visibility changes.
	 */
	private MyOrderHoderView fillHolder(View convertView) {
		MyOrderHoderView myOrderHolder = new MyOrderHoderView();

		myOrderHolder.shopName = (TextView) convertView
				.findViewById(R.id.tv_my_order_shop_name);
		myOrderHolder.orderNum = (TextView) convertView
				.findViewById(R.id.orderNum);
		myOrderHolder.orderStatus = (TextView) convertView
				.findViewById(R.id.tv_my_order_status);
		myOrderHolder.goodsItems = (LinearLayout) convertView
				.findViewById(R.id.layout_my_order_goodsItems);
		myOrderHolder.deliveryFee = (TextView) convertView
				.findViewById(R.id.tv_my_order_delivery_fee);
		myOrderHolder.totalNum = (TextView) convertView
				.findViewById(R.id.tv_my_order_total_num);
		myOrderHolder.totalCharge = (TextView) convertView
				.findViewById(R.id.tv_my_order_total_charge);

		myOrderHolder.button1 = (TextView) convertView
				.findViewById(R.id.bt_my_order_btn1);
		myOrderHolder.button2 = (TextView) convertView
				.findViewById(R.id.bt_my_order_btn2);
		myOrderHolder.btnLayout = convertView
				.findViewById(R.id.ly_my_order_btn_layout);

		myOrderHolder.tv_my_order_created_date = (TextView) convertView
				.findViewById(R.id.tv_my_order_created_date);
		myOrderHolder.tv_my_order_delivery_flag = (TextView) convertView
				.findViewById(R.id.tv_my_order_delivery_flag);

		myOrderHolder.tv_order_delivery_time = (TextView) convertView
				.findViewById(R.id.tv_order_delivery_time);

		myOrderHolder.tv_buyer_message = (TextView) convertView
				.findViewById(R.id.tv_buyer_message);

		myOrderHolder.contact_button = (TextView) convertView
				.findViewById(R.id.contact_button);
		myOrderHolder.tv_payType = (TextView) convertView
				.findViewById(R.id.tv_payType);

		return myOrderHolder;
	}

}

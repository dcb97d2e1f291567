/*
 * Handles JPush broadcasts by branching on the intent action, and most actions are only logged.
 * Custom messages are JSON that Gson reads first as a StatusNotice, only to get noticeType, then
 * again as the matching subclass. Order and product notices update ModelFacade, and order and
 * vendor notices post a system notification whose tap target depends on the login state. Opening a
 * JPush notification launches MyOrdersActivity in a new task.
 */
package com.quaterio.shop.buyer.push;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.quaterio.client.model.ModelFacade;
import com.quaterio.push.OrderStatusNotice;
import com.quaterio.push.ShopProductStatusNotice;
import com.quaterio.push.StatusNotice;
import com.quaterio.shop.buyer.R;
import com.quaterio.shop.buyer.activity.LoginActivity;
import com.quaterio.shop.buyer.activity.MyOrdersActivity;

public class MyPushReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Each branch reads its payload from these extras.
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			processCustomMessage(context, bundle);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			// The bundle is not read, so every opened notification goes to the orders list.
			processNotificationOpened(context, bundle);

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK:" + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			// A missing extra counts as disconnected.
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	private void processNotificationOpened(Context context, Bundle bundle) {
		/** 打开我订单列表 */
		Intent openAppIntent = new Intent(context, MyOrdersActivity.class);
		// 从非Activity的context启动需要新任务
		openAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(openAppIntent);

	}

	/**
	 * 处理自定义消息
	 * 
	 * @param context
	 * @param bundle
	 */
	private void processCustomMessage(Context context, Bundle bundle) {
		String jsonMsg = bundle.getString("cn.jpush.android.MESSAGE");
		// The first parse only reads noticeType; the subclass parses below fill in each type's
		// extra fields.
		StatusNotice status = new Gson().fromJson(jsonMsg, StatusNotice.class);
		// Unknown notice types fall to default and are ignored.
		switch (status.noticeType) {
		case StatusNotice.ORDER_STATUS_NOTICE:
			/** 订单状态 */
			OrderStatusNotice orderStatus = new Gson().fromJson(jsonMsg, OrderStatusNotice.class);
			// The model is updated before the user is notified, and the text comes from the same
			// notice.
			ModelFacade.getFacade().updateOrderStatus(orderStatus);
			notifyUser(context, orderStatus.msg);
			break;
		case StatusNotice.VENDER_REMIND_BUYER:
			/** 系统公告 */
			notifyUser(context, status.msg);
			break;
		case StatusNotice.SHOP_PRODUCT_NOTICE:
			/** 商品状态 */
			ShopProductStatusNotice shopProduct = new Gson().fromJson(jsonMsg, ShopProductStatusNotice.class);
			// Product notices update the model only and post no notification.
			ModelFacade.getFacade().updateProductStatus(shopProduct, context);
			break;
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	private void notifyUser(Context context, String msg) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(context);
		// 设置icon
		builder.setSmallIcon(getNotificationIcon());
		// 设置标题
		builder.setContentTitle("家点菜");
		// 设置内容
		builder.setContentText(msg);
		// 设置收到通知时是震动还是响铃还是都要
		builder.setDefaults(Notification.DEFAULT_SOUND);

		PendingIntent pending;
		// The tap target is fixed when the notice is posted: orders if logged in, otherwise login;
		// FLAG_ONE_SHOT lets the PendingIntent fire once.
		if (ModelFacade.getFacade().isLogin()) {
			pending = PendingIntent.getActivity(context, 1, new Intent(context, MyOrdersActivity.class),
					PendingIntent.FLAG_ONE_SHOT);
		} else {
			pending = PendingIntent.getActivity(context, 1, new Intent(context, LoginActivity.class),
					PendingIntent.FLAG_ONE_SHOT);
		}

		// 设置点击通知之后pendingIntent所要完成工作
		builder.setContentIntent(pending);

		// 设置点中通知之后自动取消
		builder.setAutoCancel(true);

		Notification notification;
		// SDK 16 and above use build(), older ones use getNotification(); both post with id 1, so
		// each new notice replaces the previous one.
		if (Build.VERSION.SDK_INT > 15) {
			// 用于版本4.1以上
			notification = builder.build();
			notificationManager.notify(1, notification);
		} else {
			notification = builder.getNotification();
			notificationManager.notify(1, notification);
		}

	}

	private int getNotificationIcon() {
		// From Lollipop on, the dedicated notification drawable is used; older releases use the
		// launcher icon.
		boolean whiteIcon = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
		return whiteIcon ? R.drawable.notification : R.drawable.ic_launcher;
	}

}

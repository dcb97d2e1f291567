package cn.telderex.android.appfuse.common;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class Utils {

	/**
	 * Sends the intent to the receivers registered with LocalBroadcastManager in this process.
	 */
	public static void sendLocalBroadCast(Context ctx, Intent intent) {
		LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
	}
}

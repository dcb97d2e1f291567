package cn.telderex.android.appfuse.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a toast. Calls from other threads (payment callbacks run on their own thread) are posted
 * to the main thread.
 */
public class ToastUtil {

	public static void showShort(Context ctx, String msg) {
		show(ctx, msg, Toast.LENGTH_SHORT);
	}

	public static void showLong(Context ctx, String msg) {
		show(ctx, msg, Toast.LENGTH_LONG);
	}

	public static void show(final Context ctx, final String msg, final int duration) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(ctx, msg, duration).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(ctx, msg, duration).show();
				}
			});
		}
	}
}

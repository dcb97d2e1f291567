/*
 * Reads facts about the running app and device from a Context: the installed version code, the
 * screen size in pixels, and whether a network is connected, which is asked of MainActivity.
 */
package cn.telderex.android.appfuse.common;

import android.content.Context;
import android.content.pm.PackageManager;

import com.quaterio.shop.buyer.activity.MainActivity;

public class AppInformationUtil {

	/**
	 * The installed versionCode; 1, the application's default, if the package can't be read.
	 */
	public static int getAppVersionCode(Context ctx) {
		try {
			// Flag 0 asks for no extra package details, because only versionCode is read.
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			FileLog.e("AppInformationUtil", "can't read version code", e);
			return 1;
		}
	}

	/** 屏幕宽度（像素） */
	public static int getDeviceWidth(Context ctx) {
		return ctx.getResources().getDisplayMetrics().widthPixels;
	}

	/** 屏幕高度（像素） */
	public static int getDeviceHeight(Context ctx) {
		return ctx.getResources().getDisplayMetrics().heightPixels;
	}

	/** 是否有已连接的网络 */
	public static boolean isOnline(Context ctx) {
		return MainActivity.isConnected(ctx);
	}
}

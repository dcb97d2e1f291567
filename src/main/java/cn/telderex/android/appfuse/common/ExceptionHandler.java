/*
 * Shows the description as a long toast when the context is an Activity. In every case it logs the
 * description and throwable at error level through FileLog.
 */
package cn.telderex.android.appfuse.common;

import android.app.Activity;
import android.content.Context;

/**
 * 集中异常的处理器，首先应该有一个机制，把异常告知用户，同时，应该把异常信息记录到日志。
 * 
 */
public class ExceptionHandler {
	public void handleException(Context ctx, String module, String description,
			Throwable e) {
		if (ctx != null && ctx instanceof Activity) {
			ToastUtil.showLong(ctx, description);
		}
		FileLog.e(module, description, e);
	}
}

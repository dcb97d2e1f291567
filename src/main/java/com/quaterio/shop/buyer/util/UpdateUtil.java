package com.quaterio.shop.buyer.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.example.mydialog.widget.AlertUtil;
import com.quaterio.IP;

/**
 * Offers the new version; on OK the download address (a path on the server, like the pictures)
 * is opened (ACTION_VIEW).
 */
public class UpdateUtil {
	private Context context;

	public UpdateUtil(Context context) {
		this.context = context;
	}

	public void checkUpdateInfo(final String apkUrl) {
		AlertUtil.twoButtonAlert(context, "版本更新", "发现新版本，是否下载更新？", "下载",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(IP.BASE_URL + apkUrl)));
					}
				}, "以后再说", null).show();
	}
}

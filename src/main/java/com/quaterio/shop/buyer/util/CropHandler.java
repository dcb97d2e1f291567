package com.quaterio.shop.buyer.util;

import android.app.Activity;
import android.net.Uri;

import cn.telderex.android.appfuse.common.CropParams;

/**
 * Receives what CropHelper.handleResult makes of a gallery or camera result.
 */
public interface CropHandler {

	/** 图片已写到uri */
	void onPhotoCropped(Uri uri);

	void onCropCancel();

	void onCropFailed(String message);

	CropParams getCropParams();

	Activity getContext();
}

package com.quaterio.shop.buyer.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import cn.telderex.android.appfuse.common.CropParams;
import cn.telderex.android.appfuse.common.FileLog;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Builds the gallery (with crop extras) and camera intents that write the picture to
 * CropParams.uri, and hands their results to a CropHandler.
 */
public class CropHelper {
	private static final String TAG = "CropHelper";

	/** 从相册选择并裁剪的请求码 */
	public static final int REQUEST_CROP = 127;

	/**
	 * A gallery that ignores the crop extras returns the picked picture's uri instead of writing
	 * CropParams.uri; that picture is then copied to CropParams.uri.
	 */
	public static void handleResult(CropHandler handler, int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			handler.onCropCancel();
			return;
		}
		Uri uri = handler.getCropParams().uri;
		if (requestCode == REQUEST_CROP && data != null && data.getData() != null
				&& !uri.equals(data.getData())) {
			InputStream in = null;
			OutputStream out = null;
			try {
				in = handler.getContext().getContentResolver().openInputStream(data.getData());
				out = new FileOutputStream(new File(uri.getPath()));
				IOUtils.copy(in, out);
			} catch (IOException e) {
				FileLog.e(TAG, "can't copy the picked picture", e);
				handler.onCropFailed(e.getMessage());
				return;
			} finally {
				IOUtils.closeQuietly(in);
				IOUtils.closeQuietly(out);
			}
		}
		handler.onPhotoCropped(uri);
	}

	public static Intent buildCropFromGalleryIntent(CropParams params) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", params.aspectX);
		intent.putExtra("aspectY", params.aspectY);
		intent.putExtra("outputX", params.outputX);
		intent.putExtra("outputY", params.outputY);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, params.uri);
		return intent;
	}

	public static Intent buildCaptureIntent(Uri uri) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		return intent;
	}

	/**
	 * @return null if the uri can't be opened or decoded
	 */
	public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			FileLog.e(TAG, "can't open " + uri, e);
			return null;
		} finally {
			IOUtils.closeQuietly(in);
		}
	}

	/**
	 * 删除缓存的图片文件
	 *
	 * @return true if a file was deleted
	 */
	public static boolean clearCachedCropFile(Uri uri) {
		File file = new File(uri.getPath());
		return file.exists() && file.delete();
	}
}

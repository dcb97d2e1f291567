/*
 * Scales bitmaps and saves them as JPEG files in the folder FolderHelper gives for images; a
 * failed save is logged through FileLog and returned as null.
 */
package cn.telderex.android.appfuse.common;

import android.graphics.Bitmap;

import cn.telderex.android.appfuse.files.FolderHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

	/** JPEG 压缩质量 */
	private static final int JPEG_QUALITY = 80;

	/**
	 * 缩放图片到指定的宽高
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		// Filtering is on and the aspect ratio is not kept, so the result is exactly width by
		// height.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * 把图片压缩成JPEG，保存到图片目录下的fileName
	 *
	 * @return 保存的文件，失败时为null
	 */
	public static File compressBmpToFile(Bitmap bmp, String fileName) {
		File file = new File(FolderHelper.getImageSavePath(), fileName);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// If compress returns false the method also gives null, and the finally block still
			// closes the stream.
			if (!bmp.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
				return null;
			}
			return file;
		} catch (IOException e) {
			FileLog.e("ImageUtil", "can't write " + file, e);
			return null;
		} finally {
			// out is still null when opening the file threw, so there is nothing to close.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					FileLog.e("ImageUtil", "can't close " + file, e);
				}
			}
		}
	}
}

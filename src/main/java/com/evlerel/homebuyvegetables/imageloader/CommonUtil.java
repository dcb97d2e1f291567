/*
 * Chooses where the image loader stores files: external storage when it is mounted, otherwise a
 * folder under the data directory.
 */
package com.evlerel.homebuyvegetables.imageloader;

import android.os.Environment;

public class CommonUtil {

	/**
	 * 是否有可用的SD卡
	 */
	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 保存文件的根目录，以"/"结尾：有SD卡时为SD卡根目录，否则为数据目录
	 */
	public static String getRootFilePath() {
		if (hasSDCard()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		}
		return Environment.getDataDirectory().getAbsolutePath() + "/data/";
	}
}

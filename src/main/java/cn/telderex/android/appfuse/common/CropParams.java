package cn.telderex.android.appfuse.common;

import android.net.Uri;

import cn.telderex.android.appfuse.files.FolderHelper;

import java.io.File;

/**
 * What CropHelper's intents ask for. The picture (cropped or taken) is written to uri, a cache
 * file in the image folder unless the caller sets another.
 */
public class CropParams {
	private static final String CROP_CACHE_FILE_NAME = "crop_cache_file.jpg";

	public int aspectX;
	public int aspectY;
	public int outputX;
	public int outputY;
	public Uri uri = Uri.fromFile(new File(FolderHelper.getImageSavePath(), CROP_CACHE_FILE_NAME));
	/** 调用者用来区分是哪一次选择图片 */
	public String tag;
}

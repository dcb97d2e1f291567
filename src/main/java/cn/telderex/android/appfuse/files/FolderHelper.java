/*
 * Resolves folders for logs, pictures and app data, preferring external storage when it is mounted
 * and otherwise falling back to the app's internal files or cache folder. The picture root comes
 * from a platform-specific factory that is chosen once when the class loads. init must be called
 * with a Context before any fallback path or getDataDir is used, since those read the stored
 * context.
 */
package cn.telderex.android.appfuse.files;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import cn.telderex.android.appfuse.files.impl.AlbumStorageDirFactory;
import cn.telderex.android.appfuse.files.impl.BaseAlbumDirFactory;
import cn.telderex.android.appfuse.files.impl.FroyoAlbumDirFactory;

import java.io.File;

public class FolderHelper {

	private static final int MAX_LOG_LENGTH = 10 * 1000 * 1000;  //日志最大10M
	
	private static Context ctx;
	
	private static AlbumStorageDirFactory mAlbumStorageDirFactory = null;
	
	static {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
		{
			mAlbumStorageDirFactory = new FroyoAlbumDirFactory();
		}
		else {
			mAlbumStorageDirFactory = new BaseAlbumDirFactory();
		}
	}
	
	public static void init(Context _ctx) {
		ctx=_ctx;
	}
	
	/**
	 * 返回日志目录下的日志文件，文件过大时先把旧文件改名
	 * 
	 * @param dir 日志目录
	 * @param fileName 日志文件名
	 * @return 日志文件
	 */
	public static File getLogFile(String dir,String fileName) {
		File root;
		File commonFolder;
		// 是否有外部存储可用
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			root = Environment.getExternalStorageDirectory();
		}
		else {
			Log.w("FolderHelper", "external storage is not valid, return cache folder");
			root= ctx.getFilesDir();
		}
		
		commonFolder = new File(root,dir);
		if (!commonFolder.exists()) {
			boolean result=commonFolder.mkdirs();
			if(!result){
				commonFolder=root;
			}
		}
		File file=new File(commonFolder, fileName);
		
		// Once the log exceeds 10,000,000 bytes, it is renamed to fileName_old, or to a name with
		// a millisecond timestamp if an existing old copy cannot be deleted. The returned File
		// keeps the original path, so writing to it starts a fresh log.
		if(file.exists()&&file.length()>MAX_LOG_LENGTH){
			File oldFile = new File(commonFolder, fileName + "_old");
			if (oldFile.exists()) {
				boolean result = oldFile.delete();
				if (!result) {
					oldFile = new File(commonFolder, fileName + "_old_"+System.currentTimeMillis());
				}
			}
			file.renameTo(oldFile);
		}

		return file;
	}
	
	/**
	 * 获取图片保存的(根)路径
	 * @return 图片保存的根目录
	 */
	public static File getImageSavePath() {
		File root;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			root = mAlbumStorageDirFactory.getPicturesStorageDir();
		}else {
			Log.w("FolderHelper", "external storage is not valid, return cache folder");
			root= ctx.getCacheDir();
		}
		
		return root;
	}
	
	/**
	 * 获取图片专辑保存的路径，如果不存在会自动创建个
	 * @param albumName 专辑名
	 * @return 专辑目录，创建失败时返回根目录
	 */
	public static File getAlbumImagePath(String albumName) {
		File root = getImageSavePath();
		File dir = new File(root,albumName);
		// mkdirs also returns false when the folder already exists, so only a folder that is still
		// missing falls back to the picture root.
		if (!dir.mkdirs()&&!dir.exists()){
			Log.w("FolderHelper", "can't create folder '"+albumName+"' in folder"+dir);
			dir=root;
		}
		return dir;
	}
	
	public static File getDataDir() {
		return ctx.getFilesDir();
	}
}

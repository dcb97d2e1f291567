/*
 * Takes the pictures root from the platform's public Pictures directory and builds each album
 * folder as a child of it, without creating anything on disk.
 */
package cn.telderex.android.appfuse.files.impl;

import android.os.Environment;

import java.io.File;

/**
 * API 8 and later: the shared Pictures folder.
 */
public class FroyoAlbumDirFactory extends AlbumStorageDirFactory {

	@Override
	public File getPicturesStorageDir() {
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
	}

	@Override
	public File getAlbumStorageDir(String albumName) {
		return new File(getPicturesStorageDir(), albumName);
	}
}

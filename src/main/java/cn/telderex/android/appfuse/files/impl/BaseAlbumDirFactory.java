/*
 * Resolves the pictures root and each album folder as File paths without creating anything on
 * disk; an album is the child of the root named albumName.
 */
package cn.telderex.android.appfuse.files.impl;

import android.os.Environment;

import java.io.File;

/**
 * Before API 8: the camera folder DCIM on external storage.
 */
public class BaseAlbumDirFactory extends AlbumStorageDirFactory {

	private static final String CAMERA_DIR = "DCIM";

	@Override
	public File getPicturesStorageDir() {
		return new File(Environment.getExternalStorageDirectory(), CAMERA_DIR);
	}

	@Override
	public File getAlbumStorageDir(String albumName) {
		return new File(getPicturesStorageDir(), albumName);
	}
}

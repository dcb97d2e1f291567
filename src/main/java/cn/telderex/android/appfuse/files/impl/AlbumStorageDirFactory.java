/*
 * Abstract source of picture and album folders; FolderHelper picks a subclass by platform version.
 */
package cn.telderex.android.appfuse.files.impl;

import java.io.File;

public abstract class AlbumStorageDirFactory {
	public abstract File getPicturesStorageDir();
    public abstract File getAlbumStorageDir(String albumName);
}

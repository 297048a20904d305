/*
 * Maps image keys to files in one directory under FileUtil.BASEDIR and reports whether those files
 * exist. openCache creates the directory and its parents, and returns an instance only when the
 * result is a writable directory. Each key becomes a file name by removing '*' and URL-encoding
 * the rest, and get returns that path only when the file is already there. The class creates only
 * directories; clearCache deletes the plain files directly inside a directory.
 */
package com.wc.weitehui.image;

import android.util.Log;

import com.wc.weitehui.uitls.FileUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DiskCache {

	private static final String TAG = "DiskCache";
	public static final String DISK_CACHE_DIR = "/image";
	private final File mCacheDir;

	private DiskCache(File cacheDir) {
		mCacheDir = cacheDir;
	}

	/**
	 * 检查文件夹是否存在，不存在则新建
	 * @return DiskCache，目录不可写时返回null
	 */
	public static DiskCache openCache() {
		File cacheDir = getDiskCacheDir(DISK_CACHE_DIR);
		if (!cacheDir.exists()) {
			File f_tmp = cacheDir.getParentFile();
			if (!f_tmp.exists()) {
				f_tmp.mkdirs();
			}
			cacheDir.mkdir();
		}
		DiskCache diskCache = null;
		// Callers get null here when the directory could not be created or is read-only, so they
		// must check before use.
		if (cacheDir.isDirectory() && cacheDir.canWrite()) {
			Log.d(TAG, "disk memery is larger than 50 M");
			diskCache = new DiskCache(cacheDir);
		}
		return diskCache;
	}

	public static File getDiskCacheDir( String uniqueName) {
		final String cachePath = FileUtil.BASEDIR+"/"+ uniqueName;
		return new File(cachePath);
	}

	/**
	 * 清除缓存
	 * 
	 * @param cacheDir
	 */
	private static void clearCache(File cacheDir) {
		File[] files = cacheDir.listFiles();
		// listFiles returns null when the path is not a directory or cannot be read, so there is
		// nothing to delete.
		if (files == null)
			return;
		for (int i = 0; i < files.length; i++)
			files[i].delete();
	}

	public static String getFilePath(String url) {
		String fileName = null;
		try {
			// For "img/a b*.png" the '*' is dropped and encoding gives "img%2Fa+b.png", a single
			// flat file name with no subdirectory.
			fileName = URLEncoder.encode(url.replace("*", ""), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return fileName;
	}

	/**
	 * 根据cacheDir和url返回文件的全路径
	 * 
	 * @param cacheDir
	 * @param url
	 * @return
	 */
	public String createFilePath(File cacheDir, String url) {
		return cacheDir.getAbsolutePath() + File.separator + getFilePath(url);
	}

	public String createFilePath(String url) {
		return createFilePath(mCacheDir, url);
	}

	public String get(String fileOrUrl) {
		String filePath = createFilePath(mCacheDir, fileOrUrl);
		// A missing file yields null rather than a path, so null means not cached.
		if (!new File(filePath).exists()) {
			filePath = null;
		}
		return filePath;
	}

	public boolean containsKey(String filePath) {
		return new File(filePath).exists();
	}

	public void clearCache() {
		clearCache(mCacheDir);
	}

	public void clearCache(String uniqueName) {
		File cacheDir = getDiskCacheDir(uniqueName);
		clearCache(cacheDir);
	}
}

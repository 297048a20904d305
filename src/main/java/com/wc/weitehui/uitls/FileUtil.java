/*
 * Manages the app's folder on external storage and the files under it. setup fills BASEDIR, which
 * callers can then pass as the path to the size, delete and write helpers. The size and delete
 * helpers walk the directory tree recursively.
 */
package com.wc.weitehui.uitls;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * 外部存储上的应用目录及文件操作
 */
public class FileUtil {

	/**
	 * 应用在外部存储上的目录，setup之后可用
	 */
	public static String BASEDIR;

	/**
	 * dirName为空时用应用外部存储的根目录，否则用其下的dirName目录
	 */
	public static void setup(Context context, String dirName) {
		File dir = context.getExternalFilesDir(dirName);
		// getExternalFilesDir returns null when external storage is not available, and BASEDIR
		// then keeps its earlier value.
		if (dir != null) {
			dir.mkdirs();
			BASEDIR = dir.getAbsolutePath();
		}
	}

	/**
	 * 目录下所有文件的大小，以M为单位保留一位小数，如"1.5M"；目录不存在时为"0.0M"
	 */
	public static String getDirSizeToM(String path) {
		long size = path == null ? 0 : getSize(new File(path));
		// Example: 1572864 bytes becomes 1.5 after two divisions by 1024, giving "1.5M"; Locale.US
		// keeps the decimal point a dot on every device.
		return String.format(Locale.US, "%.1fM", size / 1024.0 / 1024.0);
	}

	private static long getSize(File file) {
		File[] files = file.listFiles();
		if (files == null) {
			// listFiles returns null for plain files and for missing or unreadable paths, and the
			// last two count as 0.
			return file.isFile() ? file.length() : 0;
		}
		long size = 0;
		for (File f : files) {
			size += getSize(f);
		}
		return size;
	}

	/**
	 * 清空目录，目录本身保留
	 */
	public static void deleteFile(String path) {
		if (path != null) {
			deleteChildren(new File(path));
		}
	}

	private static void deleteChildren(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				// Children are deleted first because a directory can only be deleted once it is
				// empty.
				deleteChildren(f);
				f.delete();
			}
		}
	}

	public static boolean isSDCardFileExist(String path) {
		return new File(path).exists();
	}

	/**
	 * 把输入流写到path + fileName，失败时返回null
	 */
	public static File write2SDFromInput(String path, String fileName, InputStream input) {
		// No separator is added, so path has to end with one, as in "/a/b/" + "c.txt". input is
		// read to its end but not closed here, so its owner must close it.
		File file = new File(path + fileName);
		file.getParentFile().mkdirs();
		OutputStream output = null;
		try {
			output = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
			output.flush();
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (output != null) {
					output.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}

/*
 * Fetches content over HTTP with HttpURLConnection. download reads a whole text response into a
 * string. downFile returns early if the target file already exists; otherwise it hands the
 * response stream to FileUtil to write the file. Both methods print and swallow errors, report
 * failure as null or -1, and close their stream in a finally block.
 */
package com.wc.weitehui.protocol;

import com.wc.weitehui.uitls.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpDownload {

	/**
	 * 下载文本内容
	 * 
	 * @param urlStr
	 *            地址
	 * @return 文本内容，下载失败时为null
	 */
	public static String download(String urlStr) {
		StringBuffer sb = new StringBuffer();
		String line = null;
		BufferedReader buffer = null;
		try {
			URL url = new URL(urlStr);
			HttpURLConnection urlConn = (HttpURLConnection) url
					.openConnection();
			buffer = new BufferedReader(new InputStreamReader(
					urlConn.getInputStream()));

			// readLine strips line terminators and nothing is put back, so lines are joined
			// without a separator: a body of "a", newline, "b" comes back as "ab".
			while ((line = buffer.readLine()) != null) {
				sb.append(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (buffer != null) {
					buffer.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * 根据地址下载文件
	 * 
	 * @return 1 文件已存在，0 下载成功，-1 下载失败
	 */
	public static int downFile(String urlStr, String path, String fileName) {
		InputStream inputStream = null;
		// path and fileName are joined exactly as given, so path must end with a separator: "dir/"
		// plus "x.apk" checks "dir/x.apk", but "dir" would check "dirx.apk".
		String fileAppName = path + fileName;
		try {

			if (FileUtil.isSDCardFileExist(fileAppName)) {
				return 1;

			}
			inputStream = getInputStreamFromURL(urlStr);
			File resultFile = FileUtil.write2SDFromInput(path, fileName,
					inputStream);
			if (resultFile == null) {
				return -1;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	/**
	 * 从服务器获取一个输入流
	 */
	static public InputStream getInputStreamFromURL(String urlStr)
			throws Exception {
		URL url;
		HttpURLConnection urlConn;
		try {
			url = new URL(urlStr);
			urlConn = (HttpURLConnection) url.openConnection();
			// getInputStream opens the connection here. The caller owns the returned stream and
			// must close it, as downFile does in its finally block.
			InputStream inputStream = urlConn.getInputStream();

			return inputStream;
		} catch (MalformedURLException e1) {
			throw e1;
		} catch (IOException e) {
			throw e;
		}
	}
}

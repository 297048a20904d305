/*
 * Sends debug messages to logcat under one fixed tag.
 */
package com.wc.weitehui.uitls;

import android.util.Log;

public class WthLog {

	private static final String TAG = "weitehui";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}
}

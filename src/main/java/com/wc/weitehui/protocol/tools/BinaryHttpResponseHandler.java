/*
 * Changes the library's four-argument failure callback into simpler overloads, so a subclass can
 * override the form it needs.
 */
package com.wc.weitehui.protocol.tools;

import org.apache.http.Header;

/**
 * 二进制应答回调，即android-async-http的BinaryHttpResponseHandler，失败时另回调onFailure(Throwable, byte[])
 */
public class BinaryHttpResponseHandler extends com.loopj.android.http.BinaryHttpResponseHandler {

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
		// The chain runs from the four-argument form to (error, data) to (error), and each step
		// drops the extra details.
		onFailure(error, binaryData);
	}

	public void onFailure(Throwable error, byte[] binaryData) {
		onFailure(error);
	}
}

/*
 * No-op callbacks for binary replies; subclasses override only the outcomes they handle.
 */
package com.wc.weitehui.protocol.tools;

public class BinaryResponseHandler {

	public void onSuccess(byte[] binaryData) {

	}

	public void onFailure(Throwable error) {

	}

	public void onFailure(int statusCode, Throwable error) {

	}
}

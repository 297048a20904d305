/*
 * Empty success and failure callbacks for text replies, which callers override as needed.
 */
package com.wc.weitehui.protocol.tools;

public class ResponseHandler {

	public void onSuccess(String content) {

	}

	public void onFailure(Throwable error) {

	}
}

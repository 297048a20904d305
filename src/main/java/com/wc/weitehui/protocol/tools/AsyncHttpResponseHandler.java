package com.wc.weitehui.protocol.tools;

/**
 * 文本应答回调，即android-async-http的AsyncHttpResponseHandler
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {

}

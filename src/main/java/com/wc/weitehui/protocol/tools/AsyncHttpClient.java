package com.wc.weitehui.protocol.tools;

/**
 * 异步HTTP客户端，即android-async-http的AsyncHttpClient
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {

}

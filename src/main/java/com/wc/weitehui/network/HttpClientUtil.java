/*
 * Sends a request object as a JSON POST to Constants.BASE_URL plus an action and turns the reply
 * into callbacks. Each call runs on its own new thread, so onSuccess and onFailure run on that
 * worker thread and not on the UI thread; callers that touch views must move the result to the
 * main thread, as MerchantDetailsActivity does with its Handler.
 */
package com.wc.weitehui.network;

import com.wc.weitehui.Constants;
import com.wc.weitehui.protocol.HttpService;
import com.wc.weitehui.protocol.tools.BaseRequest;
import com.wc.weitehui.protocol.tools.ResponseHandler;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 以请求的JSON为body向BASE_URL + action发送POST请求，在新线程中执行，结果通过handler回调
 */
public class HttpClientUtil {

	/**
	 * 应答为{"success":..., "message":..., "data":...}：success为true时把data的JSON文本交给onSuccess
	 * (data为null时为"")，否则以message为异常信息调用onFailure；网络或解析失败也调用onFailure
	 */
	public static void requestByBody(final String action, final BaseRequest request, final ResponseHandler handler) {
		// A plain new thread per call, with no pool and no limit on how many run at once.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A null request sends an empty body and does not fail.
				String body = request == null ? "" : request.getData(request);
				String result = HttpService.httpOption(Constants.BASE_URL + action, body, false);
				// A null reply from httpOption is the only sign of network failure, and it becomes
				// an IOException that names the action.
				if (result == null) {
					handler.onFailure(new IOException("网络请求失败：" + action));
					return;
				}
				try {
					JSONObject json = new JSONObject(result);
					// optBoolean returns false when "success" is missing or not a boolean, so such
					// a reply is reported as a failure.
					if (json.optBoolean("success")) {
						// toString gives JSON text for an object or array and the plain text for a
						// scalar. For example, {"success":true,"data":true} gives "true", which
						// checkFavorite compares against.
						handler.onSuccess(json.isNull("data") ? "" : json.get("data").toString());
					} else {
						// If "message" is absent, the exception's message is null.
						handler.onFailure(new Exception(json.isNull("message") ? null : json.getString("message")));
					}
				} catch (JSONException e) {
					handler.onFailure(e);
				}
			}
		}).start();
	}
}

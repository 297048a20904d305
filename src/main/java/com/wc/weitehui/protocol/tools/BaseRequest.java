/*
 * Serializes a request with JsonUtil and either returns the JSON text or splits its top-level keys
 * into form name-value pairs; both methods work on the req argument, not on this instance.
 */
package com.wc.weitehui.protocol.tools;

import android.text.TextUtils;

import com.wc.weitehui.uitls.JsonUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequest {

	public List<NameValuePair> getList(final BaseRequest req) {
		try {
			String content = JsonUtil.toJsonData(req);
			if (!TextUtils.isEmpty(content)) {
				JSONObject json = new JSONObject(content);
				Iterator<String> iterator = json.keys();
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				while (iterator.hasNext()) {
					String key = iterator.next();
					Object value = json.get(key);
					// Values are stringified, so a nested object becomes its JSON text.
					NameValuePair pair = new BasicNameValuePair(key,
							value.toString());
					list.add(pair);
				}
				return list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Empty serialization or a parse error yields null, not an empty list.
		return null;
	}

	public String getData(BaseRequest req) {
		return JsonUtil.toJsonData(req);
	}
}

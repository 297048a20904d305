/*
 * Calls HttpService's static helpers directly, with no screen involved. The connectivity checks
 * read Robolectric's ConnectivityManager shadow. A raw POST to checkUser is then decoded by
 * HttpService.protocol into the success and data envelope.
 */
package com.wc.weitehui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.fastjson.JSONObject;
import com.wc.weitehui.protocol.HttpService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The protocol layer's own helpers: the device's network state, a posted body and its decoded answer. */
public class ProtocolTest extends AppTestCase {

	@Test
	public void helpersSeeTheNetworkAndPostTheBody() throws Exception {
		// Both checks pass before any set-up, relying on the shadow's default network state.
		assertTrue(HttpService.isNetworkConnected());
		assertTrue(HttpService.isMobileConnected());
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// This registers a connected Wi-Fi entry for TYPE_WIFI, which is what the Wi-Fi check must
		// then see.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(HttpService.isWifiConnected());

		String answer = HttpService.httpPostData(Constants.BASE_URL + "/user/checkUser",
				"{\"userName\":\"13800000000\",\"password\":\"123456\"}", null);
		// decodeJson returns an Object. Here it is cast to the envelope that holds success and
		// data.
		JSONObject envelope = (JSONObject) HttpService.protocol.decodeJson(answer);
		assertTrue(envelope.getBooleanValue("success"));
		assertEquals("13800000000", envelope.getJSONObject("data").getString("userName"));
	}
}

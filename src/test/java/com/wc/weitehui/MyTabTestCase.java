/*
 * Helpers for tests on the my tab, in two kinds. The UI steps open the my page, reach its login
 * screen and sign in there. The HTTP steps post JSON straight to the server at Constants.BASE_URL
 * to set up users before any screen is used. signedIn chains myPage, loginFrom and signIn, so the
 * login's result goes back to the same my page. register chains getCode, checkCode, addUser,
 * checkUser and addFavorite, each through post, so the first refused step fails the test.
 */
package com.wc.weitehui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.wc.weitehui.ui.LoginActivity;
import com.wc.weitehui.ui.MyOwnerActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Steps on the "my" tab: opening it, signing in, and setting up the server's data. */
public abstract class MyTabTestCase extends JobTestCase {

	/** The main tabs, then the "my" tab, as a user opens it. */
	protected static MyOwnerActivity myPage() {
		return open(R.id.tab_owner, MyOwnerActivity.class);
	}

	/** The login screen as the my page's user name opens it. */
	protected static LoginActivity loginFrom(MyOwnerActivity my) {
		click(my, R.id.tv_user_login);
		return next(my, LoginActivity.class);
	}

	/** The my page signed in with this user through its own login. */
	protected static MyOwnerActivity signedIn(String number, String password) {
		MyOwnerActivity my = myPage();
		// loginFrom runs before signIn, and the same my page is passed as the caller, so the login
		// result is handed back to the page that opened the login.
		signIn(my, loginFrom(my), number, password);
		return my;
	}

	/** Signs in on the login screen and hands its result back to the screen that opened it. */
	protected static void signIn(Activity caller, LoginActivity login, String number, String password) {
		type(login, R.id.et_phone_number, number);
		type(login, R.id.et_user_pwd, password);
		click(login, R.id.bt_login);
		// returnTo runs only after the login screen is finishing, so the result it passes back
		// comes from a completed login.
		waitUntil("the login to finish", login::isFinishing);
		returnTo(caller, login);
	}

	/** One action on the server stand-in; its answer's data, or AssertionError when refused. */
	protected static Object post(String action, String json) throws Exception {
		// The action is appended to the base URL, for example "/user/checkUser". Enabling output
		// turns the request into a POST with a body.
		HttpURLConnection con = (HttpURLConnection) new URL(Constants.BASE_URL + action).openConnection();
		con.setDoOutput(true);
		// The body stream is closed before the answer is read, which ends the request body.
		try (OutputStream out = con.getOutputStream()) {
			out.write(json.getBytes(StandardCharsets.UTF_8));
		}
		// The whole answer is read as UTF-8 and parsed as the server's envelope of success,
		// message and data.
		JSONObject answer = JSON.parseObject(new String(con.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
		// A missing or false success field reads as false, so the test fails with the server's
		// message as the assertion text.
		assertTrue(answer.getString("message"), answer.getBooleanValue("success"));
		// Data may be an object, an array or null, depending on the action. Callers cast it to
		// what they expect.
		return answer.get("data");
	}

	/** A user registered on the server (its code read from the console); returns the userId. */
	protected static int register(String number, String password, int... favourites) throws Exception {
		// getCode must come before checkCode, so that the server has a code recorded for this
		// number before it is read back.
		post("/user/getCode", "{\"mobile\":\"" + number + "\"}");
		post("/user/checkCode", "{\"mobile\":\"" + number + "\",\"code\":\"" + server.lastCode(number) + "\"}");
		// The number and password are pasted into the JSON as they are, so they must not contain
		// quotes or backslashes.
		post("/user/addUser", "{\"userName\":\"" + number + "\",\"password\":\"" + password + "\"}");
		// The id comes from checkUser's data, so the login must succeed right after addUser.
		int userId = login(number, password).getIntValue("userId");
		// The favourites are serialised as a JSON array. With none it is [], and with 3 and 5 it
		// is [3,5].
		post("/favorite/addFavorite", "{\"userId\":" + userId + ",\"companyIds\":" + JSON.toJSONString(favourites) + "}");
		return userId;
	}

	/** The user as the server has it after this login. */
	protected static JSONObject login(String number, String password) throws Exception {
		// The cast assumes checkUser answers with an object as its data.
		return (JSONObject) post("/user/checkUser", "{\"userName\":\"" + number + "\",\"password\":\"" + password + "\"}");
	}
}

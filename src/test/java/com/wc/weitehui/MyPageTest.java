/*
 * Exercises the my page from start to end: what it shows before and after login, the favourite and
 * push counts, editing the user's info, changing the password and bound phone, logging out, the
 * favourites edit mode, the daily push list across a restart, refused edits, and the stored
 * favourites and pushes. Users are created on the server with register, and the trailing numbers
 * match the favourites counted later. Results are checked both on screen and against the server,
 * through login or post. Screens that return a result go through returnTo, so the parent gets what
 * a real return would deliver. The last two tests skip the screens and check DataManager and
 * DataDao storage directly.
 */
package com.wc.weitehui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.wc.weitehui.db.dao.DataDao;
import com.wc.weitehui.entity.Company;
import com.wc.weitehui.entity.PushMsg;
import com.wc.weitehui.entity.User;
import com.wc.weitehui.manager.DataManager;
import com.wc.weitehui.ui.BindingPhoneAcitvity;
import com.wc.weitehui.ui.CollectionListActivity;
import com.wc.weitehui.ui.EverydayPushActivity;
import com.wc.weitehui.ui.LoginActivity;
import com.wc.weitehui.ui.MyOwnerActivity;
import com.wc.weitehui.ui.MyOwnerInfoActivity;
import com.wc.weitehui.ui.UpdateNormalActivity;
import com.wc.weitehui.ui.UpdatePwdActivity;
import com.wc.weitehui.uitls.JsonUtil;
import com.wc.weitehui.uitls.StrDateUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The my page, the user's info and its edits, favourites, daily pushes. */
public class MyPageTest extends MyTabTestCase {

	private static boolean shown(Activity activity, int id) {
		// Only VISIBLE counts; INVISIBLE and GONE are both not shown.
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void myPageOpensTheLoginThenShowsTheUsersCounts() throws Exception {
		register("13900000021", "abcdef", 1, 2);
		MyOwnerActivity my = myPage();
		// When signed out, each of the three entries opens the login screen.
		for (int id : new int[] { R.id.iv_user_photo, R.id.layout_my_collection, R.id.layout_my_push }) {
			click(my, id);
			next(my, LoginActivity.class);
		}
		// No counts are shown before login.
		assertEquals(false, shown(my, R.id.tv_collection_total) || shown(my, R.id.tv_my_push_total));
		signIn(my, loginFrom(my), "13900000021", "abcdef");
		// The middle four digits of the phone number are masked.
		assertEquals("139****0021", text(my, R.id.tv_user_login));
		waitUntil("both counts", () -> shown(my, R.id.tv_collection_total) && shown(my, R.id.tv_my_push_total));
		assertEquals("2", text(my, R.id.tv_collection_total));
		// 2 favourites from register, and 4 pushes, the same 4 as in the push test below.
		assertEquals("4", text(my, R.id.tv_my_push_total));
	}

	/** Opens an edit of the user info for this row, stores the value and comes back. */
	private static void edit(MyOwnerInfoActivity info, int row, String value) {
		click(info, row);
		UpdateNormalActivity update = next(info, UpdateNormalActivity.class);
		type(update, R.id.et_normal_update_value, value);
		click(update, R.id.bt_update_ok);
		// The save goes through the server, so the test waits until the edit screen closes itself.
		waitUntil("the edit to finish", update::isFinishing);
		// Hands the result back so that the info screen shows the new value.
		returnTo(info, update);
	}

	@Test
	public void userInfoEditsPasswordPhoneAndLogout() throws Exception {
		MyOwnerActivity my = signedIn("13800000000", "123456");
		click(my, R.id.tv_user_login);
		MyOwnerInfoActivity info = next(my, MyOwnerInfoActivity.class);
		// Rows in order: nickname, real name, company, position, phone.
		assertEquals(Arrays.asList("老王", "王建国", "深圳市示例制造有限公司", "设备主管", "138****0000"),
				Arrays.asList(text(info, R.id.tv_user_nickname), text(info, R.id.tv_user_true_name),
						text(info, R.id.tv_user_company), text(info, R.id.tv_user_position), text(info, R.id.tv_user_phone)));
		edit(info, R.id.layout_user_position, "总工程师");
		edit(info, R.id.layout_user_company, "广州示例检测有限公司");
		edit(info, R.id.layout_user_nickname, "小王");
		edit(info, R.id.layout_user_true_name, "王小明");
		assertEquals(Arrays.asList("小王", "王小明", "广州示例检测有限公司", "总工程师"),
				Arrays.asList(text(info, R.id.tv_user_nickname), text(info, R.id.tv_user_true_name),
						text(info, R.id.tv_user_company), text(info, R.id.tv_user_position)));
		JSONObject stored = login("13800000000", "123456");
		// A fresh login returns the server's copy; the position is stored under dept.
		assertEquals(Arrays.asList("小王", "王小明", "广州示例检测有限公司", "总工程师"), Arrays.asList(stored.getString("nickName"),
				stored.getString("realName"), stored.getString("company"), stored.getString("dept")));

		click(info, R.id.layout_update_pwd);
		UpdatePwdActivity pwd = next(info, UpdatePwdActivity.class);
		// A wrong old password comes first, to check that it is refused.
		type(pwd, R.id.et_old_pwd, "654321");
		type(pwd, R.id.et_new_pwd, "secret9");
		type(pwd, R.id.et_confirm_pwd, "secret9");
		click(pwd, R.id.bt_update_ok);
		waitUntil("the wrong old password refused", () -> "修改密码失败".equals(toast()));
		// Only the old password is retyped; the new and confirmation fields keep their text.
		type(pwd, R.id.et_old_pwd, "123456");
		click(pwd, R.id.bt_update_ok);
		waitUntil("the password changed", pwd::isFinishing);

		click(info, R.id.layout_binding_phone);
		BindingPhoneAcitvity bind = next(info, BindingPhoneAcitvity.class);
		type(bind, R.id.et_new_bind_phone, "13900000022");
		click(bind, R.id.bt_get_check_phone);
		waitUntil("the code", () -> "验证码已发送到手机".equals(toast()));
		// Uses the last code the test server issued for this number.
		type(bind, R.id.et_check_code, server.lastCode("13900000022"));
		click(bind, R.id.bt_bind_login);
		waitUntil("the new number bound", bind::isFinishing);
		returnTo(info, bind);
		returnTo(my, info);
		// After binding a new number, the my page is back to signed out.
		assertEquals("用户登录", text(my, R.id.tv_user_login));
		// Signing in with the new number and the new password proves that both changes were
		// stored.
		signIn(my, next(my, LoginActivity.class), "13900000022", "secret9");
		assertEquals("139****0022", text(my, R.id.tv_user_login));

		click(my, R.id.iv_user_photo);
		info = next(my, MyOwnerInfoActivity.class);
		click(info, R.id.bt_exit_login);
		returnTo(my, info);
		assertEquals("用户登录", text(my, R.id.tv_user_login));
		// Logout clears the user from DataManager.
		assertNull(DataManager.getInstance().getUser());
		assertEquals(false, shown(my, R.id.tv_collection_total) || shown(my, R.id.tv_my_push_total));
	}

	@Test
	public void favouritesEditModeDeletesTwoThenTheLastAndTheMyPageCountEnds() throws Exception {
		// register returns the new user's id, which is used below to query the server.
		int userId = register("13900000031", "abcdef", 1, 2, 3);
		MyOwnerActivity my = signedIn("13900000031", "abcdef");
		waitUntil("the favourites count", () -> "3".equals(text(my, R.id.tv_collection_total)));
		click(my, R.id.layout_my_collection);
		CollectionListActivity favourites = next(my, CollectionListActivity.class);
		ListView lv = (ListView) favourites.findViewById(android.R.id.list);
		// the list's footer row counts as one
		waitUntil("the favourites", () -> lv.getAdapter().getCount() == 4);
		// The same button switches edit mode on.
		click(favourites, R.id.bt_update_ok);
		// Runs the main-looper work due within 100 ms before the rows are touched.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		lv.getChildAt(0).findViewById(R.id.iv_radio_check).performClick();
		// Rows 0 and 2 are companies 1 and 3, which leaves company 2.
		lv.getChildAt(2).findViewById(R.id.iv_radio_check).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The delete footer appears once rows are selected.
		assertTrue(shown(favourites, R.id.view_col_footer));
		click(favourites, R.id.view_col_footer);
		// Confirms the delete dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
		// 1 company plus the footer.
		waitUntil("the deletion", () -> lv.getAdapter().getCount() == 2);
		assertEquals(2, ((Company) lv.getAdapter().getItem(0)).getCompanyId());
		JSONArray left = (JSONArray) post("/favorite/listFavorite", "{\"userId\":" + userId + "}");
		// The server keeps only company 2 as well.
		assertEquals(1, left.size());
		assertEquals(2, left.getJSONObject(0).getIntValue("companyId"));
		// The delete footer hides after the deletion.
		assertEquals(false, shown(favourites, R.id.view_col_footer));
		click(favourites, R.id.bt_update_ok);
		// Tapping the button again shows 取消, so edit mode is on again for the last deletion.
		assertEquals("取消", text(favourites, R.id.bt_update_ok));

		lv.getChildAt(0).findViewById(R.id.iv_radio_check).performClick();
		click(favourites, R.id.view_col_footer);
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
		// Only the footer row is left.
		waitUntil("the last deletion", () -> lv.getAdapter().getCount() == 1);
		// back on the my page, which resumes
		ReflectionHelpers.callInstanceMethod(my, "onResume");
		// With zero favourites, the count shows 暂无收藏 instead of a number.
		waitUntil("no favourites", () -> "暂无收藏".equals(text(my, R.id.tv_collection_total)));
	}

	@Test
	public void favouritesLoadingEndsWhenEmptyUnreachableOrGiven() throws Exception {
		register("13900000032", "abcdef");
		MyOwnerActivity my = signedIn("13900000032", "abcdef");
		click(my, R.id.layout_my_collection);
		CollectionListActivity empty = next(my, CollectionListActivity.class);
		waitUntil("the empty list", () -> shown(empty, R.id.view_empty));
		// The loading view is hidden once the empty list has been found.
		assertFalse(shown(empty, R.id.view_loading));
		withServerDown(() -> {
			// Built directly while the server is down; the failure must also end the loading.
			CollectionListActivity down = Robolectric.buildActivity(CollectionListActivity.class).setup().get();
			waitUntil("the failure", () -> shown(down, R.id.view_empty));
			assertFalse(shown(down, R.id.view_loading));
		});
		// Companies passed as JSON in the "companys" extra are shown with no load.
		Intent given = new Intent().putExtra("companys", "[{\"companyId\":1,\"companyName\":\"示例锅炉厂\"}]");
		// There is no wait, so loading must already be hidden when setup ends.
		assertFalse(shown(Robolectric.buildActivity(CollectionListActivity.class, given).setup().get(), R.id.view_loading));
	}

	/** The rows of the push list as shown: title and time. */
	private static List<String> pushRows(EverydayPushActivity push) {
		ListView lv = (ListView) push.findViewById(R.id.lv_push);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// A null convertView inflates every row, so rows off screen are read too.
			View row = lv.getAdapter().getView(i, null, lv);
			rows.add(((TextView) row.findViewById(R.id.tv_push_title)).getText() + " "
					+ ((TextView) row.findViewById(R.id.tv_push_time)).getText());
		}
		return rows;
	}

	@Test
	public void dailyPushesNewestFirstWithTheSameTimesAfterARestart() throws Exception {
		register("13900000041", "abcdef");
		// Times are formatted with StrDateUtil, as the screen formats them.
		List<String> newestFirst = Arrays.asList("冬季锅炉运行安全提示 " + StrDateUtil.getDateStr(1730422800000L),
				"汛期起重机械防风提示 " + StrDateUtil.getDateStr(1721001600000L),
				"电梯定期检验即将到期 " + StrDateUtil.getDateStr(1715308200000L),
				"春节前特种设备安全检查提醒 " + StrDateUtil.getDateStr(1706749200000L));
		MyOwnerActivity my = signedIn("13900000041", "abcdef");
		waitUntil("the push count", () -> shown(my, R.id.tv_my_push_total));
		click(my, R.id.layout_my_push);
		assertEquals(newestFirst, pushRows(next(my, EverydayPushActivity.class)));

		newProcess();
		// After newProcess, the application's onCreate runs again, as on a fresh start.
		RuntimeEnvironment.getApplication().onCreate();
		MyOwnerActivity again = myPage();
		// The user is still signed in after the restart.
		assertEquals("139****0041", text(again, R.id.tv_user_login));
		click(again, R.id.layout_my_push);
		EverydayPushActivity push = next(again, EverydayPushActivity.class);
		// The pushes now come from storage, so the test waits until the list shows.
		waitUntil("the stored pushes", () -> shown(push, R.id.lv_push));
		// Same order and same times after the restart as before it.
		assertEquals(newestFirst, pushRows(push));
	}

	@Test
	public void refusedEditsKeepTheUserSignedIn() throws Exception {
		register("13900000051", "abcdef");
		register("13900000052", "abcdef");
		MyOwnerActivity my = signedIn("13900000051", "abcdef");
		click(my, R.id.tv_user_login);
		MyOwnerInfoActivity info = next(my, MyOwnerInfoActivity.class);
		click(info, R.id.layout_user_nickname);
		UpdateNormalActivity update = next(info, UpdateNormalActivity.class);
		click(update, R.id.bt_update_ok);
		// An empty value is refused locally.
		assertEquals("修改的内容不能为空", toast());

		click(info, R.id.layout_update_pwd);
		UpdatePwdActivity pwd = next(info, UpdatePwdActivity.class);
		type(pwd, R.id.et_old_pwd, "abcdef");
		type(pwd, R.id.et_new_pwd, "abc");
		click(pwd, R.id.bt_update_ok);
		// 3 characters is under the minimum of 6.
		assertEquals("至少输入6位密码", toast());
		type(pwd, R.id.et_new_pwd, "abcdefg");
		click(pwd, R.id.bt_update_ok);
		// 7 characters, but the confirmation is still empty, so the two differ.
		assertEquals("两次密码不一致", toast());

		click(info, R.id.layout_binding_phone);
		BindingPhoneAcitvity bind = next(info, BindingPhoneAcitvity.class);
		// This number already belongs to the second registered user, so binding it is refused.
		type(bind, R.id.et_new_bind_phone, "13900000052");
		click(bind, R.id.bt_get_check_phone);
		waitUntil("the code", () -> "验证码已发送到手机".equals(toast()));
		type(bind, R.id.et_check_code, server.lastCode("13900000052"));
		click(bind, R.id.bt_bind_login);
		waitUntil("the number refused", () -> "修改失败".equals(toast()));
		// No edit screen closed, since every edit was refused.
		assertEquals(false, update.isFinishing() || pwd.isFinishing() || bind.isFinishing());
		// The signed-in user is unchanged.
		assertEquals("13900000051", DataManager.getInstance().getUser().getUserName());
	}

	@Test
	public void storedFavouritesKeepTheirCoordinates() throws Exception {
		User user = new User();
		user.setUserId(1);
		// Favourites are saved for this set user, id 1.
		DataManager.getInstance().setUser(user);
		// The results field of the search answer is parsed into companies.
		List<Company> found = JsonUtil.toObjectList(((JSONObject) post("/company/queryCompany4KeyName", "{\"keywords\":\"福田中心\"}")).getString("results"), Company.class);
		DataManager.getInstance().saveFavorites(found);
		Company stored = DataManager.getInstance().getFavoriteList().get(0);
		// The coordinates survive the round trip through storage.
		assertEquals(22.5431, stored.getMuLatitude(), 1e-9);
		assertEquals(114.0579, stored.getMuLongitude(), 1e-9);
	}

	@Test
	public void storedPushesKeepOneCopyAndTheNewestDate() throws Exception {
		DataDao dao = new DataDao(RuntimeEnvironment.getApplication());
		List<PushMsg> pushes = JsonUtil.toObjectList(post("/notice/newNotice", "{\"createDate\":\"0\"}").toString(), PushMsg.class);
		// The list goes in reversed; the reads below still expect the newest first.
		Collections.reverse(pushes);
		dao.insertPushList(pushes);
		// The same pushes are inserted twice; 4 stored means each is kept only once.
		dao.insertPushList(pushes);
		// The latest push time is the greatest of the stored times.
		assertEquals(1730422800000L, dao.getLatestPushTime());
		List<PushMsg> stored = dao.getPushMsgList();
		assertEquals(4, stored.size());
		assertEquals("冬季锅炉运行安全提示", stored.get(0).getTitle());
		// The stored long time is given back formatted as StrDateUtil formats it.
		assertEquals(StrDateUtil.getDateStr(1730422800000L), stored.get(0).getLongTime());
	}
}

/*
 * Tests the settings tab step by step on one main-tab activity. The first test seeds files of
 * known sizes, checks the shown cache size, clears it and checks that every directory is empty. It
 * then flips the data-saving switch and checks that the choice survives reopening the screen. Next
 * it checks that the login button and feedback open the login while signed out, signs in and sends
 * feedback, capturing the server's mail lines from System.out, then checks the about page and a
 * logout. The second test turns saving on and compares a searched company's image on Wi-Fi and on
 * mobile.
 */
package com.wc.weitehui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.wc.weitehui.manager.DataManager;
import com.wc.weitehui.ui.AboutUsActivity;
import com.wc.weitehui.ui.FirstPageActivity;
import com.wc.weitehui.ui.FunkuiActivity;
import com.wc.weitehui.ui.LoginActivity;
import com.wc.weitehui.ui.MainTabActivity;
import com.wc.weitehui.ui.MyOwnerActivity;
import com.wc.weitehui.ui.SearchActivity;
import com.wc.weitehui.ui.SettingsActivity;
import com.wc.weitehui.ui.view.AutoListView;
import com.wc.weitehui.ui.view.PullRefreshListView;
import com.wc.weitehui.uitls.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The settings tab's cache, data-saving switch, feedback, about page and login / logout. */
public class SettingsTest extends JobTestCase {

	@Test
	public void cacheSwitchFeedbackAboutAndLogout() throws Exception {
		MainTabActivity tabs = startApp();
		Context app = RuntimeEnvironment.getApplication();
		// These three directories together make up the cache size shown, and all three must be
		// emptied by clearing.
		File[] dirs = { app.getFilesDir(), app.getCacheDir(), new File(FileUtil.BASEDIR) };
		Files.write(new File(dirs[0], "a").toPath(), new byte[1024 * 1024]); // 1.0M
		new File(dirs[1], "sub").mkdirs();
		Files.write(new File(dirs[1], "sub/b").toPath(), new byte[512 * 1024]); // 0.5M
		Files.write(new File(dirs[2], "c").toPath(), new byte[200 * 1024]); // 0.2M
		SettingsActivity settings = open(tabs, R.id.tab_setting, SettingsActivity.class);
		TextView cache = (TextView) settings.findViewById(R.id.tv_cache);
		// 1024K plus 512K plus 200K is 1736K, which is about 1.695M, shown as 1.7M. This only
		// works if the file nested in sub is counted too.
		waitUntil("the cache size", () -> "1.7M".equals(cache.getText().toString()));
		click(settings, R.id.layout_yc_clear);
		waitUntil("the clearing", () -> {
			// Each poll advances the main looper by 2 seconds, so delayed updates after the
			// clearing get to run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			return "0M".equals(cache.getText().toString());
		});
		for (File dir : dirs) {
			// list() must be empty, so the sub directory has to be removed as well as the files.
			assertEquals(dir.getPath(), 0, dir.list().length);
		}

		// the data-saving switch flips and stays so when the screen is opened again
		ImageView sw = (ImageView) settings.findViewById(R.id.iv_is_open);
		// Off is the starting state, and one click turns it on. The reopened screen must read the
		// stored choice.
		assertEquals(R.drawable.switch_off, resId(sw));
		sw.performClick();
		assertEquals(R.drawable.switch_on, resId(sw));
		settings.finish();
		settings = open(tabs, R.id.tab_setting, SettingsActivity.class);
		assertEquals(R.drawable.switch_on, resId((ImageView) settings.findViewById(R.id.iv_is_open)));

		// signed out: the button reads 登录 and opens the login, as feedback does; log in there
		Button bt = (Button) settings.findViewById(R.id.bt_exit_login);
		// While signed out, the button reads 登录 instead of 退出登录.
		assertEquals("登录", bt.getText().toString());
		bt.performClick();
		next(settings, LoginActivity.class);
		click(settings, R.id.layout_fankui);
		LoginActivity login = next(settings, LoginActivity.class);
		type(login, R.id.et_phone_number, "13800000000");
		type(login, R.id.et_user_pwd, "123456");
		click(login, R.id.bt_login);
		// Signing in through the second login screen, the one feedback opened, is enough for the
		// rest of the test.
		waitUntil("the login", login::isFinishing);

		// signed in: feedback checks the length, then the server mails it
		settings = open(tabs, R.id.tab_setting, SettingsActivity.class);
		click(settings, R.id.layout_fankui);
		FunkuiActivity funkui = next(settings, FunkuiActivity.class);
		// This padded text is refused as too short, while the six characters 列表加载很快 below are
		// accepted.
		type(funkui, R.id.et_comment_msg, "  太短了  ");
		click(funkui, R.id.bt_update_ok);
		assertEquals("输入内容太短", toast());
		type(funkui, R.id.et_comment_msg, "列表加载很快");
		PrintStream out = System.out;
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		// The server's mail lines are printed to System.out. They are captured in UTF-8 with
		// autoflush, and the finally block restores the console even when the wait fails.
		System.setOut(new PrintStream(console, true, "UTF-8"));
		try {
			click(funkui, R.id.bt_update_ok);
			waitUntil("the feedback", funkui::isFinishing);
		} finally {
			System.setOut(out);
		}
		assertEquals("反馈成功", toast());
		// The mail body joins 用户反馈, the feedback text and the user's number with no separators.
		assertTrue(console.toString("UTF-8").contains("[MAIL] subject: 客户反馈\n[MAIL] 用户反馈列表加载很快13800000000"));

		click(settings, R.id.layout_about_app);
		assertTrue(text(next(settings, AboutUsActivity.class), R.id.tv_version).startsWith("版本 "));

		// logging out signs the open my page out and opens the login
		MyOwnerActivity my = open(tabs, R.id.tab_owner, MyOwnerActivity.class);
		// 13800000000 is shown masked, keeping the first three and last four digits.
		assertEquals("138****0000", text(my, R.id.tv_user_login));
		// This is still the settings screen opened after the login, whose button now reads 退出登录.
		bt = (Button) settings.findViewById(R.id.bt_exit_login);
		assertEquals("退出登录", bt.getText().toString());
		bt.performClick();
		// The looper is idled for 500 ms so that the logout reaches the already-open my page
		// before it is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertNull(DataManager.getInstance().getUser());
		assertEquals("用户登录", text(my, R.id.tv_user_login));
		next(settings, LoginActivity.class);
	}

	@Test
	public void saveModeKeepsListImagesFromLoadingOffWifi() throws Exception {
		MainTabActivity tabs = startApp();
		// Save mode starts off in a fresh test, so this one click turns it on.
		click(open(tabs, R.id.tab_setting, SettingsActivity.class), R.id.iv_is_open);
		ConnectivityManager cm = (ConnectivityManager) tabs.getSystemService(Context.CONNECTIVITY_SERVICE);
		// on Wi-Fi a company row's image loads from the server
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// The active network is Wi-Fi at this point, so the image must be replaced by one from the
		// server.
		ImageView wifi = firstCompanyImage(tabs);
		waitUntil("the image", () -> resId(wifi) != R.drawable.ic_default);
		// off Wi-Fi the row keeps its placeholder
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		// A new search gives a fresh row, which loads its image under the mobile network.
		ImageView mobile = firstCompanyImage(tabs);
		settle();
		assertEquals(R.drawable.ic_default, resId(mobile));
	}

	/** The image of the first company row that the home page's search finds. */
	private static ImageView firstCompanyImage(MainTabActivity tabs) {
		FirstPageActivity home = open(tabs, R.id.tab_first_page, FirstPageActivity.class);
		click(home, R.id.layout_search);
		SearchActivity search = next(home, SearchActivity.class);
		type(search, R.id.et_search_product, "锅炉");
		click(search, R.id.bt_search);
		AutoListView lv = ((PullRefreshListView) search.findViewById(R.id.lv_search)).getRefreshableView();
		// The test waits for more than one child in the list before taking row 0.
		waitUntil("the companies", () -> lv.getChildCount() > 1);
		return (ImageView) lv.getChildAt(0).findViewById(R.id.iv_company_photo);
	}
}

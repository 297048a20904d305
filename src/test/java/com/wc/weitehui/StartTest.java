package com.wc.weitehui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.wc.weitehui.db.dao.DataDao;
import com.wc.weitehui.ui.FirstPageActivity;
import com.wc.weitehui.ui.MainTabActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Job 1, and the README's start: the launcher loads the server's categories into the database and
 * opens the main tabs, with the app's log on the console; with the server down it fails without
 * data and still starts with the data stored.
 */
public class StartTest extends JobTestCase {

	@Test
	public void freshInstallLoadsCategoriesAndOpensMainTabs() {
		ShadowLog.stream = System.out;
		MainTabActivity tabs = startApp();
		assertEquals(8, new DataDao(tabs).getProductTypes().size());
		FirstPageActivity home = current(tabs, FirstPageActivity.class);
		System.out.println("main screen up: " + tabs.getClass().getSimpleName() + ", home tab: " + home.getClass().getSimpleName());
	}

	@Test
	public void serverDownFailsWithoutDataAndStartsWithStoredData() throws Exception {
		withServerDown(() -> {
			WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
			waitUntil("the error dialog", () -> ShadowDialog.getLatestDialog() != null);
			TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content_text);
			assertEquals("初始化失败，点击退出", message.getText().toString());
			assertNull(shadowOf(welcome).peekNextStartedActivity());
		});
		startApp();
		withServerDown(() -> startApp());
	}
}

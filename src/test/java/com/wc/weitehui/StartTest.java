package com.wc.weitehui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.wc.weitehui.db.dao.DataDao;
import com.wc.weitehui.ui.MainTabActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/**
 * Job 1, and the README's start: the launcher loads the server's categories into the database and
 * opens the main tabs, with the app's log on the console.
 */
public class StartTest extends AppTestCase {

	@Test
	public void freshInstallLoadsCategoriesAndOpensMainTabs() {
		ShadowLog.stream = System.out;
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		waitUntil("the main tabs", () -> shadowOf(welcome).peekNextStartedActivity() != null);
		MainTabActivity tabs = next(welcome, MainTabActivity.class);
		assertEquals(8, new DataDao(tabs).getProductTypes().size());
		System.out.println("main screen up: " + tabs.getClass().getSimpleName());
	}
}

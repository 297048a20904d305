/*
 * Tests the app's start against the server. A fresh start stores the server's 8 categories and
 * shows the home tab, with Log output sent to the console. With the server down, the welcome
 * screen shows an error dialog and starts nothing. Once data is stored, a start still works with
 * the server down. A stored load time a day old makes the next start replace the stored
 * categories. The built-in categories of a fresh database are checked by id and name without the
 * server.
 */
package com.wc.weitehui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.wc.weitehui.config.ConfigInfo;
import com.wc.weitehui.db.dao.DataDao;
import com.wc.weitehui.entity.ProductType;
import com.wc.weitehui.manager.DataManager;
import com.wc.weitehui.ui.FirstPageActivity;
import com.wc.weitehui.ui.MainTabActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start: the launcher loads the server's categories into the database and
 * opens the main tabs, with the app's log on the console; with the server down it fails without
 * data and still starts with the data stored.
 */
public class StartTest extends JobTestCase {

	@Test
	public void freshInstallLoadsCategoriesAndOpensMainTabs() {
		// Robolectric's log output is routed to System.out, so the app's log shows on the console.
		ShadowLog.stream = System.out;
		MainTabActivity tabs = startApp();
		// After a fresh start the database holds exactly the server's 8 categories.
		assertEquals(8, new DataDao(tabs).getProductTypes().size());
		FirstPageActivity home = current(tabs, FirstPageActivity.class);
		System.out.println("main screen up: " + tabs.getClass().getSimpleName() + ", home tab: " + home.getClass().getSimpleName());
	}

	@Test
	public void serverDownFailsWithoutDataAndStartsWithStoredData() throws Exception {
		withServerDown(() -> {
			// The welcome screen is built by hand, so the test can watch it fail instead of
			// expecting the main tabs.
			WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
			waitUntil("the error dialog", () -> "初始化失败，点击退出".equals(dialogText()));
			// No activity was started, so the app never left the welcome screen.
			assertNull(shadowOf(welcome).peekNextStartedActivity());
		});
		// A start with the server up stores the data first. Only then can the start with the
		// server down succeed.
		startApp();
		withServerDown(() -> startApp());
	}

	/** Categories stored on an earlier day are loaded again from the server. */
	@Test
	public void aLaterDayReloadsTheCategories() {
		DataDao dao = new DataDao(startApp());
		ProductType old = new ProductType();
		// Category 9 is an extra row that the reload must remove.
		old.setProductTypeId(9);
		old.setProductTypeName("旧分类");
		dao.insertProductType(old);
		// 24 * 3600 * 1000 is 86,400,000 ms, one day. The L keeps the product in long arithmetic.
		ConfigInfo.getInstance().setGetDataTime(System.currentTimeMillis() - 24 * 3600 * 1000L);
		startApp();
		// A count of 8 rather than 9 shows that the stored categories are replaced, not added to.
		assertEquals(8, dao.getProductTypes().size());
	}

	/** The built-in categories of a fresh database keep each type's own name and the last entry. */
	@Test
	public void builtInCategoriesKeepEveryName() {
		DataManager.getInstance().initProductType();
		List<String> stored = new ArrayList<String>();
		for (ProductType type : new DataDao(RuntimeEnvironment.getApplication()).getProductTypes()) {
			// Each entry is the id joined to the name, for example 4 and 电梯 give "4电梯".
			stored.add(type.getProductTypeId() + type.getProductTypeName());
		}
		assertEquals(47, stored.size());
		assertTrue(stored.containsAll(List.of("4电梯", "5起重机械", "7检测人员")));
		// Id 4 must keep 电梯 and not take a later name such as 压力管道.
		assertFalse(stored.contains("4压力管道"));
	}

	private static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Until a dialog exists this returns null, so waitUntil keeps polling instead of throwing.
		return dialog == null ? null : ((TextView) dialog.findViewById(R.id.dialog_content_text)).getText().toString();
	}
}

/*
 * Drives the category company list and the keyword search through their screens, with a local test
 * server behind them, and checks what the lists show as pages load, sort and filter. Each test
 * either starts from the launcher or builds one screen directly, then waits for rows, because
 * results arrive off the main thread. A lost network is simulated by clearing the shadow
 * ConnectivityManager's active network and later putting the saved NetworkInfo back. The
 * server-down case runs inside withServerDown, so the server is running again for the tests that
 * follow.
 */
package com.wc.weitehui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.wc.weitehui.ui.FirstPageActivity;
import com.wc.weitehui.ui.MerchantDetailsActivity;
import com.wc.weitehui.ui.ProductDetailsActivity;
import com.wc.weitehui.ui.SearchActivity;
import com.wc.weitehui.ui.view.PullRefreshListView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The companies of a category, and the keyword search. */
public class CompanyTest extends JobTestCase {

	@Test
	public void categoryListsPagesFiltersSortsAndOpensACompany() {
		// The property holds latitude, longitude, city and province in that order, so the category
		// list below is the one for 深圳市.
		System.setProperty("weitehui.location", "22.543099,114.057868,深圳市,广东省");
		FirstPageActivity home = current(startApp(), FirstPageActivity.class);
		// Lets posted work run so that the grid's children exist before the first one is tapped.
		idle();
		GridView grid = (GridView) home.findViewById(R.id.gridview_first);
		// Child 0 is the first category, which HomeTest shows is 锅炉.
		grid.getChildAt(0).performClick();
		ProductDetailsActivity list = next(home, ProductDetailsActivity.class);
		ListView lv = (ListView) list.findViewById(android.R.id.list);
		// 锅炉 in 深圳市: 18 companies, 15 a page, the ones on top first
		waitUntil("page 1", () -> rows(lv) == 15);
		assertEquals("深圳市特安锅炉集团有限公司", company(lv, 0).getCompanyName());
		ConnectivityManager cm = (ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current NetworkInfo is kept so that it can be restored after the no-network scroll.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		scrollToEnd(lv); // with no network: nothing comes, and the list can load again
		// tv_more is still visible, so the footer still offers a load instead of showing that the
		// list is full.
		assertEquals(View.VISIBLE, lv.findViewById(R.id.tv_more).getVisibility());
		shadowOf(cm).setActiveNetworkInfo(network);
		scrollToEnd(lv);
		// 15 rows on the first page plus the remaining 3 gives 18.
		waitUntil("page 2", () -> rows(lv) == 18);
		// tv_loadFull appears only once all 18 companies are in.
		assertEquals(View.VISIBLE, lv.findViewById(R.id.tv_loadFull).getVisibility());

		click(list, R.id.layout_child_sort);
		clickRow((ListView) list.findViewById(R.id.lv_product_sort), 0); // 离我最近
		// A sort reloads the list from the server, so the test waits for the new first row:
		// company 16 is the nearest to the fix.
		waitUntil("the nearest first", () -> company(lv, 0).getCompanyId() == 16);
		clickRow((ListView) list.findViewById(R.id.lv_product_sort), 1); // 评论最多
		waitUntil("the most comments first", () -> company(lv, 0).getCompanyId() == 3);
		// Among the most-commented companies, company 9 comes after company 3.
		assertEquals(9, company(lv, 1).getCompanyId());

		click(list, R.id.layout_child_type);
		clickRow((ListView) list.findViewById(R.id.lv_product_type), 2); // 有机热载体锅炉
		// Filtering by the child type leaves 3 companies, with company 14 on top.
		waitUntil("the child type's companies", () -> rows(lv) == 3);
		assertEquals("有机热载体锅炉", text(list, R.id.tv_product_type));
		assertEquals(14, company(lv, 0).getCompanyId());

		// Row 0 is company 14, so its details screen opens.
		clickRow(lv, 0);
		MerchantDetailsActivity details = next(list, MerchantDetailsActivity.class);
		assertEquals("深圳市坂田导热油炉工程有限公司", text(details, R.id.tv_merchant_name));
	}

	@Test
	public void searchListsMatchesAndTellsOfEmptyKeywordAndNoMatch() {
		FirstPageActivity home = current(startApp(), FirstPageActivity.class);
		click(home, R.id.layout_search);
		SearchActivity search = next(home, SearchActivity.class);
		ListView lv = (ListView) search.findViewById(android.R.id.list);
		View noData = search.findViewById(R.id.layout_no_data);
		// An empty keyword only brings a toast, so there is nothing to wait for.
		click(search, R.id.bt_search);
		assertEquals("请输入要搜索的内容", toast());

		type(search, R.id.et_search_product, "导热油炉");
		click(search, R.id.bt_search);
		waitUntil("the matches", () -> rows(lv) == 3);
		for (int i = 0; i < 3; i++) {
			// Each of the 3 rows must carry the typed word among its keywords.
			assertTrue(company(lv, i).getKeywords().contains("导热油炉"));
		}

		type(search, R.id.et_search_product, "游乐园");
		click(search, R.id.bt_search);
		// With no match, the empty view shows and the list holds 0 rows.
		waitUntil("the empty view", () -> noData.getVisibility() == View.VISIBLE);
		assertEquals(0, rows(lv));
	}

	/** The server answers a search whole; the screen shows 20 rows and the rest at the list's end, network or none. */
	@Test
	public void searchShowsTheRestOfManyMatchesAtTheEnd() {
		// The search screen is built on its own, without starting the app.
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		ListView lv = (ListView) search.findViewById(android.R.id.list);
		type(search, R.id.et_search_product, "锅炉");
		click(search, R.id.bt_search);
		// 22 companies match, but only 20 are shown at first.
		waitUntil("the first 20", () -> rows(lv) == 20);
		ConnectivityManager cm = (ConnectivityManager) search.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		scrollToEnd(lv);
		// The last 2 rows still appear with no network, so they come from the answer already held
		// and not from a new request.
		waitUntil("all 22", () -> rows(lv) == 22);
		assertEquals(View.VISIBLE, lv.findViewById(R.id.tv_more).getVisibility());

		// searched again, pulled up, and at the list's end again while the pull loads
		shadowOf(cm).setActiveNetworkInfo(network);
		// A new search puts the list back to its first 20 rows.
		click(search, R.id.bt_search);
		waitUntil("the first 20 again", () -> rows(lv) == 20);
		pullUp((PullRefreshListView) search.findViewById(R.id.lv_search));
		scrollToEnd(lv);
		// Runs the main-looper work due within 1.5 s; exactly 22 rows means the pull and the
		// end-of-list load add the last 2 rows only once between them.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(22, rows(lv));
	}

	@Test
	public void categoryListWithServerDownShowsTheEmptyView() throws Exception {
		withServerDown(() -> {
			// The intent carries the category name and type, so no home screen or grid is needed.
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity.class)
					.putExtra("product_name", "锅炉").putExtra("product_type", Constants.PRODUCT_TYPE_BOILER);
			ProductDetailsActivity list = Robolectric.buildActivity(ProductDetailsActivity.class, intent).setup().get();
			waitUntil("the empty view", () -> list.findViewById(R.id.view_empty).getVisibility() == View.VISIBLE);
			// After the failed load, the loading view is gone and only the empty view stays.
			assertEquals(View.GONE, list.findViewById(R.id.view_loading).getVisibility());
		});
	}
}

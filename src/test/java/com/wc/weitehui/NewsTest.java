/*
 * Tests the news tab against the server. The first test checks paging: page 1 fills 15 rows,
 * scrolling to the end adds page 2 up to 23 rows and shows the all-loaded footer, a pull-down
 * reload returns to 15 rows and a pull-up loads 23 again. It then clicks row 0 and checks that the
 * article screen's WebView gets the detail URL, and that fetching that URL returns the article.
 * The second test opens the tab while the server is down, expects the failure toast and the empty
 * view, then refreshes once the server is back and expects 15 rows and no empty view.
 */
package com.wc.weitehui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;

import com.wc.weitehui.entity.News;
import com.wc.weitehui.ui.ZixunActivity;
import com.wc.weitehui.ui.ZixunNewsInfoActivity;
import com.wc.weitehui.ui.view.AutoListView;
import com.wc.weitehui.ui.view.PullRefreshListView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;

/** The news tab pages through the server's 23 articles (15 a page) and opens an article's page; a failure shows. */
public class NewsTest extends JobTestCase {

	@Test
	public void newsPagesReloadAndOpenTheArticlePage() throws Exception {
		ZixunActivity zixun = open(R.id.tab_zixun, ZixunActivity.class);
		PullRefreshListView refresh = (PullRefreshListView) zixun.findViewById(R.id.lv_zixun);
		AutoListView lv = refresh.getRefreshableView();
		waitUntil("page 1", () -> rows(lv) == 15);
		// Row 0 holds the article that the detail URL below reaches with id 23, so the newest id
		// comes first.
		assertEquals("智慧监管平台上线试运行", title(lv, 0));

		// scrolling to the end loads page 2, which is short: the footer says all is loaded and no more loads
		scrollToEnd(lv);
		// 23 rows means page 2 added 8. Fewer than 15 marks the last page.
		waitUntil("page 2", () -> rows(lv) == 23);
		assertEquals(View.VISIBLE, lv.findViewById(R.id.tv_loadFull).getVisibility());
		// An idle scroll state at the end would normally start a load. The loading view staying
		// gone shows that nothing more is requested once everything is loaded.
		lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(View.GONE, lv.findViewById(R.id.loading).getVisibility());

		// pull down reloads page 1, pull up at the end loads page 2 again
		refresh.startRefresh();
		// Waiting for the refresh to stop as well as the row count keeps the pull-up from starting
		// while the reload is still running.
		waitUntil("the reload", () -> rows(lv) == 15 && !refresh.isRefreshing());
		pullUp(refresh);
		waitUntil("page 2 by pull up", () -> rows(lv) == 23 && !refresh.isRefreshing());

		// a row opens the article screen, whose WebView gets the article page of that news id
		lv.setSelection(0);
		// The main looper is idled after the jump to the top so that row 0 is laid out as child 0
		// before it is clicked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		lv.getChildAt(0).performClick();
		ZixunNewsInfoActivity info = next(zixun, ZixunNewsInfoActivity.class);
		String url = shadowOf((WebView) info.findViewById(R.id.wb_content)).getLastLoadedUrl();
		// Row 0 is article 23, so the WebView must load the detail page with that id.
		assertEquals(Constants.BASE_URL + "/news/detailAppNews?id=23", url);
		// The loaded URL is fetched directly to show that it serves a page whose heading is the
		// row's title.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = conn.getInputStream()) {
			assertEquals(200, conn.getResponseCode());
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h3>智慧监管平台上线试运行</h3>"));
		}
	}

	@Test
	public void newsShowsTheFailureAndReloadsWhenTheServerIsBack() throws Exception {
		// A one-element array lets the lambda hand back the activity it opens, since a lambda
		// cannot assign a local variable.
		ZixunActivity[] zixun = new ZixunActivity[1];
		withServerDown(() -> {
			zixun[0] = open(R.id.tab_zixun, ZixunActivity.class);
			waitUntil("the failure", () -> "资讯获取失败".equals(toast()));
		});
		View empty = zixun[0].findViewById(R.id.view_empty);
		assertEquals(View.VISIBLE, empty.getVisibility());
		PullRefreshListView refresh = (PullRefreshListView) zixun[0].findViewById(R.id.lv_zixun);
		// This runs after withServerDown has returned, so the refresh reaches the server again.
		refresh.startRefresh();
		waitUntil("the reload", () -> rows(refresh.getRefreshableView()) == 15);
		assertEquals(View.GONE, empty.getVisibility());
	}

	private static String title(AutoListView lv, int position) {
		// The title is read from the adapter's News item, not from the row's views.
		return ((News) lv.getAdapter().getItem(position)).getTitle();
	}
}

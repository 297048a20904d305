/*
 * Gathers the user steps the tests share: starting the app, switching tabs, tapping, typing,
 * reading text, scrolling and pulling lists, and handing a result back from one screen to another.
 * Each step that can post work to the main looper ends with idle(), so the next assertion sees its
 * outcome. Screens inside the main tabs are built from the TabHost's current content intent, and
 * the assertion there fails when another screen is current. The static server from AppTestCase is
 * shared; withServerDown restarts it in a finally block, so later tests always find it running.
 */
package com.wc.weitehui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.wc.weitehui.entity.Company;
import com.wc.weitehui.ui.MainTabActivity;
import com.wc.weitehui.ui.MerchantDetailsActivity;
import com.wc.weitehui.ui.SearchActivity;
import com.wc.weitehui.ui.view.PullRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Steps a user takes, shared by the tests. */
public abstract class JobTestCase extends AppTestCase {

	/** The app from its launcher to the main tabs (screens started before are forgotten). */
	protected static MainTabActivity startApp() {
		// Clears earlier starts so that next() cannot pick up a screen started by an earlier step.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// The welcome screen starts the main tabs only later, so the test waits until a start is
		// queued.
		waitUntil("the main tabs", () -> shadowOf(welcome).peekNextStartedActivity() != null);
		return next(welcome, MainTabActivity.class);
	}

	/** A tab of a new main screen, and the screen it brings up. */
	protected static <T extends Activity> T open(int tab, Class<T> cls) {
		// Builds a new MainTabActivity each time, so no tab state carries over.
		return open(Robolectric.buildActivity(MainTabActivity.class).setup().get(), tab, cls);
	}

	/** A tap on a tab of the main tabs, which makes it current, and the screen it brings up. */
	protected static <T extends Activity> T open(MainTabActivity tabs, int tab, Class<T> cls) {
		tabs.findViewById(tab).performClick();
		idle();
		// The tab id must belong to a RadioButton, otherwise the cast throws; being checked shows
		// that the tap took effect.
		assertTrue(((RadioButton) tabs.findViewById(tab)).isChecked());
		return current(tabs, cls);
	}

	/** The current tab's screen, which must be cls, built from the tab's content intent as the TabHost would. */
	protected static <T extends Activity> T current(MainTabActivity tabs, Class<T> cls) {
		Intent intent = shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		// Fails when the current tab hosts a screen other than cls.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Runs the steps with the server down, then starts it again on its port. */
	protected static void withServerDown(Runnable steps) throws Exception {
		server.stop();
		try {
			// Any exception still reaches the finally block, so the server comes back whether the
			// steps pass or fail.
			steps.run();
		} finally {
			startServer();
		}
	}

	/** Gives the app's threads half a second, then runs what they posted. */
	protected static void settle() throws Exception {
		// The app's worker threads do not run on the looper, so real time must pass before their
		// posts can be run.
		Thread.sleep(500);
		idle();
	}

	/** A tap on a view that handles it. */
	protected static void click(Activity activity, int id) {
		// performClick returns true only when a click listener handled the tap, so a view without
		// a listener fails here.
		assertTrue(activity.findViewById(id).performClick());
		idle();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The data rows of a list (its footer left out). */
	protected static int rows(ListView lv) {
		// For example, 15 rows plus one footer give a count of 16, which returns 15.
		return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	protected static Company company(ListView lv, int position) {
		return (Company) lv.getItemAtPosition(position);
	}

	/** A tap on a row as the list sees it. */
	protected static void clickRow(ListView lv, int position) {
		idle();
		// The child index is the position minus the first visible one, so the row must be on
		// screen, otherwise getChildAt gives null.
		lv.performItemClick(lv.getChildAt(position - lv.getFirstVisiblePosition()), position, lv.getItemIdAtPosition(position));
		idle();
	}

	/** The user scrolls the list to its end (the footer in view) and lets go. */
	protected static void scrollToEnd(ListView lv) {
		toEnd(lv);
		((OnScrollListener) lv).onScrollStateChanged(lv, OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** The list at its last row, which brings its footer into view (the footer is not selectable). */
	private static void toEnd(ListView lv) {
		// With one footer, count - 2 is the last data row. For example, 15 rows give a count of
		// 16, so row 14 is selected, and the last visible position must then be 15, the footer.
		lv.setSelection(lv.getCount() - 2);
		idle();
		assertEquals(lv.getCount() - 1, lv.getLastVisiblePosition());
	}

	/** The user, at the list's end, drags it up past the threshold and lets go. */
	protected static void pullUp(PullRefreshListView view) {
		toEnd(view.getRefreshableView());
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		float y = view.getHeight() * 0.8f;
		// Starts at 80% of the height and moves 40 px every 20 ms five times, so 200 px in all.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y - 40 * i, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 200, 0));
	}

	/** child has finished with a result: from gets it, as the system hands it back. */
	protected static void returnTo(Activity from, Activity child) {
		// The child must already have called finish, otherwise there is no result to hand back.
		assertTrue(child.isFinishing());
		// Delivers the child's result code and data to from, keyed by the child's intent.
		shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle();
	}

	/** Search for a keyword and open the first company found, as from the home search bar. */
	protected static MerchantDetailsActivity openCompany(String keyword) {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		type(search, R.id.et_search_product, keyword);
		click(search, R.id.bt_search);
		ListView lv = (ListView) search.findViewById(android.R.id.list);
		waitUntil("the search results", () -> rows(lv) > 0);
		// The rows must be laid out before child 0 can be tapped.
		idle();
		// Taps the row view itself instead of using performItemClick, as a finger on the first
		// visible row would.
		lv.getChildAt(0).performClick();
		return next(search, MerchantDetailsActivity.class);
	}

	/** The resource an image view's drawable was made from. */
	protected static int resId(ImageView view) {
		// Reads the resource id recorded by the drawable's shadow.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}
}

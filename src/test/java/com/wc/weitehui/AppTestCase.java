/*
 * Sets up and tears down what the app's Robolectric tests share, and gives them helpers for
 * waiting and for inspecting screens. One StubServer runs per test class on the port named by the
 * stub.port property. After every test the app's singletons are reset, so the next test starts
 * clean. Network answers reach the UI through the main looper, so tests wait with waitUntil, which
 * keeps running that looper, while next and toast read what the last step left behind.
 */
package com.wc.weitehui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wc.weitehui.db.DatabaseHelper;
import com.wc.weitehui.manager.DataManager;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Runs the app in Robolectric against the server stand-in, which each test class starts afresh on
 * the port the setting weitehui.server names (pom.xml sets both for the test run).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start(Integer.getInteger("stub.port"));
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/**
	 * Robolectric gives every test a fresh application and data folder, but the app's singletons
	 * live on in the class loader: drop them, as a new process would.
	 */
	@After
	public void newProcess() throws Exception {
		// The static instance is cleared through a null target. getDeclaredField only finds fields
		// declared on that exact class, so renaming any of these fields makes every test fail here
		// with NoSuchFieldException.
		setField(DatabaseHelper.class, null, "mInstance", null);
		for (String name : new String[] { "mUser", "mListCompay", "mListPush", "mListDeleteFavorite" }) {
			setField(DataManager.class, DataManager.getInstance(), name, null);
		}
		ImageLoader.getInstance().destroy();
		// A value set during one test would otherwise carry over into the next.
		System.clearProperty("weitehui.location");
	}

	private static void setField(Class<?> cls, Object target, String name, Object value) throws Exception {
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}

	/** Lets the network threads answer and the main looper run their messages until cond holds. */
	protected static void waitUntil(String what, BooleanSupplier cond) {
		// 15 seconds is the overall limit before fail ends the wait.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Running the looper before each check lets posted results land. The condition is
			// tested before the deadline, so one that holds on the last pass still counts.
			idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				// The short sleep gives the background threads time to answer between looper runs.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Runs the messages that are due on the main looper. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The activity that from started last, which must be cls, created and resumed as the system would. */
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		// getNextStartedActivity removes the intent it returns, so each started activity can be
		// taken only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started, expected " + cls.getSimpleName(), intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// setup runs the activity through create, start and resume and makes it visible.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The text of the latest toast, MyToast's own view included. */
	protected static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		if (toast.getView() != null) {
			// A custom toast view keeps its text in tv_toast_msg; ordinary toasts fall through to
			// the shadow's text.
			TextView tv = (TextView) toast.getView().findViewById(R.id.tv_toast_msg);
			if (tv != null) {
				return tv.getText().toString();
			}
		}
		return ShadowToast.getTextOfLatestToast();
	}
}

package com.solnolor.quickshopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.android.volley.RequestQueue;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solnolor.quickshopping.app.AppController;
import com.solnolor.quickshopping.app.AppSession;
import com.solnolor.quickshopping.app.AppSharedPreferences;
import com.solnolor.quickshopping.config.Constants;
import com.solnolor.quickshopping.entity.CommunityEntity;
import com.solnolor.quickshopping.req.ReqFactory;
import com.solnolor.quickshopping.req.Request;
import com.solnolor.quickshopping.rsp.UserInfoRsp;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import server.ApiServer;

/**
 * Runs each test on Robolectric against the API replacement from stubs/server on a loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static ApiServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null) {
			server = ApiServer.start(0);
		}
		Constants.apiUrl = server.getUrl();
	}

	/**
	 * A new AppSession for each test: each test gets a new application, while a real process has
	 * one, and the session keeps the preferences of the application it was made with.
	 */
	@Before
	public void newSession() throws Exception {
		Constructor<AppSession> constructor = AppSession.class.getDeclaredConstructor();
		constructor.setAccessible(true);
		Field instance = AppSession.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, constructor.newInstance());
	}

	/**
	 * Leaves no answer in flight for the next test's set-up, which runs the main looper before it has
	 * an application: Volley drops the answer of a cancelled request, and stopped image loads post
	 * none. The next test gets a new request queue, as a request left undelivered never finishes.
	 */
	@After
	public void dropAnswersInFlight() throws Exception {
		Field queue = AppController.class.getDeclaredField("mRequestQueue");
		queue.setAccessible(true);
		AppController controller = AppController.getInstance(RuntimeEnvironment.getApplication());
		RequestQueue current = (RequestQueue) queue.get(controller);
		if (current != null) {
			current.cancelAll(request -> true);
			current.stop();
		}
		queue.set(controller, null);
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().stop();
		}
	}

	/** Whether a request of the app still waits for its answer to land. */
	public static boolean pending() {
		final boolean[] waiting = { false };
		AppController.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue().cancelAll(request -> {
			waiting[0] = true;
			return false; // cancels none: it only looks at each
		});
		return waiting[0];
	}

	/** Sends a request to the API replacement as the app does and waits for the answer. */
	public static <T> T call(Request req, Class<T> clazz) throws Exception {
		final Object[] answer = new Object[1];
		AppController.customRequest(RuntimeEnvironment.getApplication(), req, clazz,
				rsp -> answer[0] = rsp, error -> answer[0] = error);
		waitFor(() -> answer[0] != null);
		return clazz.cast(answer[0]);
	}

	/** Logs in through the API and keeps token and user in the session, as LoginPswFragment does. */
	public static UserInfoRsp logIn(String phone, String password) throws Exception {
		UserInfoRsp rsp = call(ReqFactory.getInstance().newLoginRequest(phone, password), UserInfoRsp.class);
		assertTrue(rsp.getResultMsg(), rsp.isSuccess());
		AppSession.getInstance().saveToken(rsp.getToken(), System.currentTimeMillis());
		AppSession.getInstance().setUser(rsp.getUserinfo());
		return rsp;
	}

	/** A later run: an earlier one picked community 1 of the API replacement's data. */
	public static void pickCommunity() {
		new AppSharedPreferences(RuntimeEnvironment.getApplication()).save_first(false);
		CommunityEntity community = new CommunityEntity("江北花园", 1);
		community.setLongitude(114.416);
		community.setLatitude(23.111);
		AppSession.getInstance().rememberCommunity(community);
	}

	/** A collection of the API replacement's store, to look into or add test data to. */
	public static JsonArray store(String collection) throws Exception {
		Field db = ApiServer.class.getDeclaredField("db");
		db.setAccessible(true);
		return ((JsonObject) db.get(server)).getAsJsonArray(collection);
	}

	/** Drops what a test added to a store collection, keeping its first {@code size} entries. */
	public static void trimStore(JsonArray collection, int size) {
		synchronized (server) {
			while (collection.size() > size) {
				collection.remove(collection.size() - 1);
			}
		}
	}

	/** Runs the main looper until the condition holds; fails after 10 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Runs the main looper for half a second of real time, then until every answer in flight has landed. */
	public static void settle() throws Exception {
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		waitFor(() -> !pending());
	}

	/** Lets the main looper run for the given time of its clock, as animations and delays need. */
	public static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
	}

	/** A finger pulling the view down from its top. */
	public static void pullDown(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int i = 1; i <= 4; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 50, 10 + i * 100, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 410, 0));
	}

	/** Opens the activity that the given one started, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}
}

/*
 * Base for the SDK tests. It starts ApiServer once per class, then before each test sets a new
 * ANDROID_ID and builds AppActivity through Robolectric, which first creates the application named
 * in the manifest. Tests watch the SDK through received(), which parses every line the Lua bridge
 * logged. They let background work finish through await(), which idles the main looper between
 * polls until a condition holds or the time runs out.
 */
package org.cocos2dx.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.provider.Settings;

import apiserver.ApiServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The API server stand-in first, then the app as Android starts it: AppApplication (by the
 * manifest), then AppActivity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {
	/** The app's quatetia_api_url, where the API server stand-in listens. */
	static final String API_URL = "http://localhost:18321/api/";
	/**
	 * Static and only ever counting up across the run, so each test gets a device id no earlier
	 * test used: device-1, device-2 and so on.
	 */
	private static int devices = 0;
	protected String deviceId;
	protected AppActivity activity;

	@BeforeClass
	public static void startServer() throws Exception {
		ApiServer.start(API_URL);
	}

	@Before
	public void startActivity() {
		deviceId = "device-" + (++devices);
		// Must come before buildActivity, because setup() runs the activity's start-up in the same
		// call and anything reading ANDROID_ID there would get the old value.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	/** Lets the requests of this test answer here, not in the next one. */
	@After
	public void settle() throws Exception {
		// Three rounds of a 100 ms sleep followed by an idle let answers arriving on other threads
		// post their work and run it here.
		for (int i = 0; i < 3; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Runs the main looper until the condition holds. */
	static void await(long millis, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!condition.call()) {
			// The condition is checked before any sleep, so one that already holds returns at
			// once; the failure comes only after the deadline has passed with the condition still
			// false.
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static void awaitReceived(String name) throws Exception {
		await(5000, () -> !received(name).isEmpty());
	}

	/** The dialog shown after the given one. */
	static AlertDialog awaitDialog(AlertDialog previous) throws Exception {
		// Compares by identity, so with a null previous any shown dialog counts.
		await(5000, () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog() != previous);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** What the game received through NativeAgent under this name. */
	static List<JSONObject> received(String name) throws Exception {
		List<JSONObject> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
			// The bridge logs the function name, a space and then the value; this strips
			// "AgentCallback " and parses the rest, so any line under this tag from another
			// function would throw here.
			JSONObject message = new JSONObject(item.msg.substring("AgentCallback ".length()));
			if (message.getString("name").equals(name)) messages.add(message);
		}
		return messages;
	}
}

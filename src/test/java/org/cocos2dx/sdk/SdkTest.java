package org.cocos2dx.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The app started as Android starts it: AppApplication (by the manifest), then AppActivity. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {
	/** The app's quatetia_api_url, where the API server stand-in listens. */
	static final String API_URL = "http://localhost:18321/api/";
	private static int devices = 0;
	protected String deviceId;
	protected AppActivity activity;

	@Before
	public void startActivity() {
		deviceId = "device-" + (++devices);
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	/** Runs the main looper until the condition holds. */
	static void await(long millis, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static void awaitReceived(final String name) throws Exception {
		await(5000, new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return !received(name).isEmpty();
			}
		});
	}

	/** What the game received through NativeAgent under this name. */
	static List<JSONObject> received(String name) throws Exception {
		List<JSONObject> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
			JSONObject message = new JSONObject(item.msg.substring("AgentCallback ".length()));
			if (message.getString("name").equals(name)) messages.add(message);
		}
		return messages;
	}
}

/*
 * Checks a normal start against ApiServer: initialization succeeds once, a Firebase token reaches
 * the game, and the version-check values and the channel and platform ids come out as expected.
 */
package org.cocos2dx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class StartTest extends SdkTest {
	@Test
	public void startReachesInitSuccess() throws Exception {
		// Waits for firebaseMessaging, then prints every callback the game got in log order, which
		// helps when reading a failing run.
		awaitReceived("firebaseMessaging");
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
			System.out.println("game receives: " + item.msg);
		}
		assertEquals(1, received("onInitializeSuccess").size());
		assertTrue(received("firebaseMessaging").get(0).getString("msg").length() > 0);
		assertTrue(TianYouSDK.hasInit());
		assertEquals(1, NativeAgent.getCheckVersionRet());
		assertEquals(1201, NativeAgent.getCheckVersionType());
	}

	@Test
	public void channelAndPlatformComeFromTheShippedConfig() {
		// Read from the app's shipped configuration, so these checks need no server answer.
		assertEquals("vn_google", TianYouSDK.getChannelID());
		assertEquals("android", TianYouSDK.getPlatformID());
	}
}

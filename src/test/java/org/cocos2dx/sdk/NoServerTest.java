package org.cocos2dx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** No API server runs. */
public class NoServerTest extends SdkTest {
	@Test
	public void initFailureLeavesTheGameUninitialized() throws Exception {
		await(5000, () -> ShadowLog.getLogsForTag("QuatetiaSDK").toString().contains("Error message"));
		assertEquals(0, NativeAgent.getCheckVersionRet());
		assertTrue(received("onInitializeSuccess").isEmpty());
		assertFalse(TianYouSDK.hasInit());
	}
}

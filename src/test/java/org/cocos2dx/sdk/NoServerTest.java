/*
 * Runs the SDK with nothing listening at the API URL, so initialization and payment setup must
 * both fail.
 */
package org.cocos2dx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * Its static startServer hides SdkTest's, so JUnit runs this empty one instead and ApiServer is
 * never started by this class.
 */
public class NoServerTest extends SdkTest {
	/** No API server runs. */
	@BeforeClass
	public static void startServer() {
	}

	@Test
	public void initFailureLeavesTheGameUninitialized() throws Exception {
		// A failed init sends no callback, so the test waits for the error line logged under
		// QuatetiaSDK instead.
		await(5000, () -> ShadowLog.getLogsForTag("QuatetiaSDK").toString().contains("Error message"));
		assertEquals(0, NativeAgent.getCheckVersionRet());
		assertTrue(received("onInitializeSuccess").isEmpty());
		assertFalse(TianYouSDK.hasInit());
	}

	@Test
	public void paymentWithoutTheServerFailsSetup() throws Exception {
		TianYouSDK.pay(PaymentTranslationEventsTest.ORDER);
		awaitReceived("setupHelperFailed");
	}
}

/*
 * Drives payment, translation and event reporting through TianYouSDK against ApiServer, once
 * @Before has seen initialization succeed. Payment and translation results are read from the
 * logged game callbacks. Events are checked in the JSON batches that ApiServer keeps, one per cdn
 * post, in arrival order.
 */
package org.cocos2dx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import apiserver.ApiServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class PaymentTranslationEventsTest extends SdkTest {
	/**
	 * Shared with NoServerTest. Its extra field matters, because an order without one throws
	 * JSONException.
	 */
	static final String ORDER = "{\"productId\":\"gem_100\",\"price\":\"0.99\",\"currency\":\"USD\",\"extra\":\"role-7\"}";

	@Before
	public void awaitInit() throws Exception {
		awaitReceived("onInitializeSuccess");
	}

	@Test
	public void paymentFailsUnpaidAndSucceedsPaid() throws Exception {
		TianYouSDK.pay(ORDER);
		// While ApiServer.paid is false, pay answers resultCode 402, which must reach the game as
		// paymentFailed after a paymentStart carrying the product id.
		awaitReceived("paymentFailed");
		assertEquals("gem_100", received("paymentStart").get(0).getString("msg"));
		assertTrue(received("paymentSuccess").isEmpty());

		// A static flag that this class never resets, so it stays true for whatever runs later in
		// the same JVM.
		ApiServer.paid = true;
		TianYouSDK.pay(ORDER);
		awaitReceived("paymentSuccess");
	}

	@Test(expected = JSONException.class)
	public void paymentWithoutExtraThrows() throws Exception {
		TianYouSDK.pay("{\"productId\":\"gem_100\",\"price\":\"0.99\",\"currency\":\"USD\"}");
	}

	@Test(expected = JSONException.class)
	public void emptyOrderThrows() throws Exception {
		TianYouSDK.pay("");
	}

	@Test
	public void translation() throws Exception {
		// ApiServer prefixes the content with "[from->to] ", which gives the expected "[vi->en]
		// xin chao"; empty content gets resultCode 400, expected to arrive as code 1 on
		// translateFailed.
		TianYouSDK.translate("xin chao", "vi", "en");
		awaitReceived("translateSuccess");
		assertEquals(4, received("translateStart").get(0).getInt("code"));
		JSONObject success = received("translateSuccess").get(0);
		assertEquals(0, success.getInt("code"));
		assertEquals("[vi->en] xin chao", success.getString("msg"));

		TianYouSDK.translate("", "vi", "en");
		awaitReceived("translateFailed");
		assertEquals(1, received("translateFailed").get(0).getInt("code"));
	}

	@Test
	public void eventsGoOutInOneBatchAndAfterAnEmptyTickInANewOne() throws Exception {
		TianYouSDK.selectGameServer("s1", "Server 1");
		TianYouSDK.createGameRole("s1", "Hero");
		TianYouSDK.enterGame("s1", "Hero", 3);
		TianYouSDK.roleLevelUpgrade(4);
		TianYouSDK.onGameResLoading("pack", "Pack", 5, 10, 0.5f);
		TianYouSDK.trackEvent("open_shop", "tab", "gems");
		TianYouSDK.trackEventNum("buy", "count", 2);
		// All seven calls must arrive as one batch in call order: index 0 is selectGameServer, 3
		// is roleLevelUpgrade and 6 is trackEventNum.
		await(35000, () -> !ApiServer.reports.isEmpty());
		JSONArray batch = ApiServer.reports.get(0);
		assertEquals(7, batch.length());
		assertEquals("s1", batch.getJSONObject(0).getJSONObject("params").getString("server_id"));
		assertEquals("role_level_upgrade", batch.getJSONObject(3).getString("name"));
		assertEquals(2, batch.getJSONObject(6).getJSONObject("params").getInt("count"));

		// The long sleep lets the reporting pass with nothing queued go by before the next event,
		// which must then come as a second, separate batch.
		Thread.sleep(32000);
		TianYouSDK.trackEvent("open_bag", "tab", "items");
		await(35000, () -> ApiServer.reports.size() == 2);
		assertEquals("open_bag", ApiServer.reports.get(1).getJSONObject(0).getString("name"));
	}
}

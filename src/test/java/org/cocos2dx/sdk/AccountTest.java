/*
 * Robolectric tests of the account flows, driven through TianYouSDK against the test ApiServer.
 * Each test waits for init to succeed, triggers a flow and waits for its named callback. It then
 * checks the JSON message of that callback, the bind flag, the server's static state or the dialog
 * shown.
 */
package org.cocos2dx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;

import apiserver.ApiServer;

import java.net.URL;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import quatetia.internal.AccountVerifier;

public class AccountTest extends SdkTest {
	@Before
	public void awaitInit() throws Exception {
		// Every flow posts through the API client, so each test starts only after init has
		// succeeded.
		awaitReceived("onInitializeSuccess");
	}

	private static String loginType() throws Exception {
		// The login type is expected under accountId in the first didLoginSuccess message.
		return received("didLoginSuccess").get(0).getJSONObject("msg").getString("accountId");
	}

	private static String shownUrl(AlertDialog dialog) {
		// The dialog's view is the verification WebView, and its last loaded URL is the page being
		// shown.
		return shadowOf((WebView) shadowOf(dialog).getView()).getLastLoadedUrl();
	}

	@Test
	public void loginWithNoVipMessageThenLogout() throws Exception {
		TianYouSDK.login();
		// With no VIP messages on the server, onNewMessageCancel is the expected signal, and
		// onNewMessageComing must not have been received.
		awaitReceived("onNewMessageCancel");
		JSONObject msg = received("didLoginSuccess").get(0).getJSONObject("msg");
		assertEquals("guest", msg.getString("accountId"));
		// The device id is expected under token.
		assertEquals(deviceId, msg.getString("token"));
		assertTrue(TianYouSDK.hasLogin());
		assertTrue(received("onNewMessageComing").isEmpty());

		TianYouSDK.logout();
		awaitReceived("didLogout");
		assertFalse(TianYouSDK.hasLogin());
	}

	@Test
	public void unreadVipMessagesAreAnnounced() throws Exception {
		// Setting two unread messages for this device on the server makes login announce them.
		ApiServer.vipCount.put(deviceId, 2);
		TianYouSDK.login();
		awaitReceived("onNewMessageComing");
	}

	@Test
	public void accountThenPhoneVerificationShowTheirPages() throws Exception {
		TianYouSDK.login();
		AlertDialog account = awaitDialog(null);
		// Login starts the account check, so the first dialog should show the account page for
		// this device.
		assertTrue(shownUrl(account).contains("type=account&device_id=" + deviceId));
		// Opening the shown URL throws if the test server cannot serve it.
		new URL(shownUrl(account)).openStream().close();

		AccountVerifier.checkAccountVerify();
		// A second check should show the phone page in a dialog other than the first one.
		assertTrue(shownUrl(awaitDialog(account)).contains("type=phone&device_id=" + deviceId));
	}

	@Test
	public void phoneCheckRunsAfterAnEmptyUrlOrAnErrorAndBrowserOpensTheUrl() throws Exception {
		// calls is cleared so that the await only sees the requests made by this check.
		ApiServer.calls.clear();
		ApiServer.emptyVerifyUrl = true;
		AccountVerifier.checkAccountVerify();
		// Waits up to 5000 ms for the phone_verify request to reach the server.
		await(5000, () -> ApiServer.calls.contains("phone_verify"));
		ApiServer.emptyVerifyUrl = false;

		ApiServer.calls.clear();
		ApiServer.failVerify = true;
		AccountVerifier.checkAccountVerify();
		await(5000, () -> ApiServer.calls.contains("phone_verify"));
		ApiServer.failVerify = false;
		// Neither the empty URL nor the error case should have shown any dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// With openMethod Browser, the account page is expected to open as an ACTION_VIEW intent
		// instead of in a dialog.
		ApiServer.openMethod = "Browser";
		AccountVerifier.checkAccountVerify();
		await(5000, () -> shadowOf(activity).peekNextStartedActivity() != null);
		// Each flag is reset after its step because ApiServer state is static and shared across
		// tests.
		ApiServer.openMethod = "";
		Intent browse = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertTrue(browse.getDataString().contains("type=account&device_id=" + deviceId));
	}

	@Test
	public void loginViewLogsInWithTheChosenType() throws Exception {
		TianYouSDK.showLoginView();
		// Row 2 of the login picker is expected to log in as facebook.
		shadowOf(awaitDialog(null)).clickOnItem(2);
		awaitReceived("didLoginSuccess");
		assertEquals("facebook", loginType());
	}

	@Test
	public void boundDeviceLogsInBound() throws Exception {
		TianYouSDK.showBindDialog();
		// Row 0 of the bind picker is expected to bind google.
		shadowOf(awaitDialog(null)).clickOnItem(0);
		awaitReceived("didBindSuccess");
		assertEquals("google", received("didBindSuccess").get(0).getJSONObject("msg").getString("accountId"));
		assertTrue(TianYouSDK.checkAccountBind());

		// logout clears the local flag; the next login is expected to read the bind back from the
		// server's reply.
		TianYouSDK.logout();
		assertFalse(TianYouSDK.checkAccountBind());
		TianYouSDK.login();
		awaitReceived("didLoginSuccess");
		assertTrue(TianYouSDK.checkAccountBind());
	}

	@Test
	public void accountCenterBindsLogsOutAndDeletes() throws Exception {
		TianYouSDK.showAccountCenter();
		AlertDialog center = awaitDialog(null);
		shadowOf(center).clickOnItem(0);
		// Row 0 of the center opens the bind picker, whose row 1 binds facebook.
		shadowOf(awaitDialog(center)).clickOnItem(1);
		awaitReceived("didBindSuccess");

		// The same center dialog is used again for logout and then for delete.
		shadowOf(center).clickOnItem(1);
		awaitReceived("didLogout");

		shadowOf(center).clickOnItem(2);
		awaitReceived("didAccountDeleted");
		assertFalse(TianYouSDK.checkAccountBind());
		// Deleting should clear both the local flag and the server's record of the bind for this
		// device.
		assertFalse(ApiServer.bound.contains(deviceId));
	}
}

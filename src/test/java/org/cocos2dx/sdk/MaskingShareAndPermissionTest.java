/*
 * Checks the SDK's chat masking, image sharing and runtime permission calls against ApiServer and
 * Robolectric shadows, reading results back from the game callbacks that the Lua bridge logs.
 * SdkTest builds a fresh AppActivity for each test. The @Before method here then waits for the
 * initialize callback and writes a small PNG into the activity's cache, so every share call has a
 * real file to send.
 */
package org.cocos2dx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class MaskingShareAndPermissionTest extends SdkTest {
	private String image;
	/**
	 * A path with no file behind it, used where a share call must return false.
	 */
	private final String missing = "/no/such/image.png";

	@Before
	public void awaitInitAndMakeImage() throws Exception {
		awaitReceived("onInitializeSuccess");
		File file = new File(activity.getCacheDir(), "shot.png");
		try (OutputStream out = new FileOutputStream(file)) {
			// A 4x4 ARGB bitmap compressed to PNG gives a real, non-empty file; the Facebook test
			// later checks that the shared copy has a length above zero.
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		image = file.getPath();
	}

	@Test
	public void chatMessagesAreMaskedWithTheServersWords() throws Exception {
		// Text with none of ApiServer's words in it comes back unchanged, under onFilterCallback
		// rather than onShieldCallback.
		TianYouSDK.chatMessageMasking("hello there");
		assertEquals("hello there", received("onFilterCallback").get(0).getString("msg"));
		// ApiServer's words are damn, ab and abcd, and each match is starred letter for letter:
		// "damn" gives four stars, "abcd" is starred whole rather than only its "ab", and "abb"
		// and "abc" lose just their "ab", giving "****, **b **** **c".
		TianYouSDK.chatMessageMasking("damn, abb abcd abc");
		assertEquals("****, **b **** **c", received("onShieldCallback").get(0).getString("msg"));
	}

	@Test
	public void commonShareStartsAChooser() throws Exception {
		assertTrue(TianYouSDK.commonShare(image));
		// The share must go out as a chooser wrapping a send intent whose stream is the image path
		// parsed as a Uri.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.parse(image), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(1, received("shareSuccess").size());

		assertFalse(TianYouSDK.commonShare(missing));
		// With checkActivities(true), starting an activity that nothing resolves throws instead of
		// being recorded. The same valid image then fails, and the two failing calls together
		// yield exactly one shareFailed.
		shadowOf(activity.getApplication()).checkActivities(true);
		assertFalse(TianYouSDK.commonShare(image));
		assertEquals(1, received("shareFailed").size());
	}

	@Test
	public void facebookShareNeedsTheApp() throws Exception {
		// This fails until a package named com.facebook.katana is installed in the shadow package
		// manager; after that, a missing file still fails.
		assertFalse(TianYouSDK.shareToFacebook(image));
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		shadowOf(activity.getPackageManager()).installPackage(facebook);
		assertFalse(TianYouSDK.shareToFacebook(missing));
		assertTrue(TianYouSDK.shareToFacebook(image));
		Intent send = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.facebook.katana", send.getPackage());
		Uri png = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// Only requires that the streamed file exists and is non-empty, not that it is the
		// original path.
		assertTrue(new File(png.getPath()).length() > 0);
	}

	@Test
	public void permissionsAreRequestedAndTheResultHandedOn() throws Exception {
		// CAMERA is granted beforehand, so neither it nor the empty permission may start a
		// request; the null last request proves both were skipped.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		TianYouSDK.onPermission("");
		TianYouSDK.onPermission(Manifest.permission.CAMERA);
		assertNull(shadowOf(activity).getLastRequestedPermission());

		// Each pass asks for RECORD_AUDIO, takes the request the shadow recorded, and answers it
		// through onRequestPermissionsResult with the same code and one result. The first pass
		// grants and the second denies, so each callback is expected exactly once.
		for (int result : new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}) {
			TianYouSDK.onPermission(Manifest.permission.RECORD_AUDIO);
			ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
			assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);
			activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {result});
		}
		assertEquals(1, received("onPermissionGranted").size());
		assertEquals(1, received("onPermissionDenied").size());
	}
}

/*
 * Game activity that hands its setup to TianYouSDK on creation and passes permission results on to
 * QuatetiaSDK.
 */
package org.cocos2dx.lua;

import android.os.Bundle;

import com.quatetia.sdk.QuatetiaSDK;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.sdk.TianYouSDK;

public class AppActivity extends Cocos2dxActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TianYouSDK.initWithActivity(this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Runs after the framework's own handling. Without this call, QuatetiaSDK's pending
		// PermissionCallback would never be called.
		QuatetiaSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}

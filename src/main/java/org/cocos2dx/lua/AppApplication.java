/*
 * Application entry point that hands its onCreate to TianYouSDK before any activity starts.
 */
package org.cocos2dx.lua;

import android.app.Application;

import org.cocos2dx.sdk.TianYouSDK;

public class AppApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		TianYouSDK.getInstance().applicationOnCreate(this);
	}
}

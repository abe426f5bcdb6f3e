/*
 * Singleton created on first use that loads hgame_sdk.properties from the classpath once and
 * answers the channel and platform lookups from it.
 */
package org.cocos2dx.sdk;

import android.util.Log;

import java.io.InputStream;
import java.util.Properties;

/**
 * The channel and platform of this build, read once from hgame_sdk.properties.
 */
public class HGameSdkConfig {
	private static HGameSdkConfig instance = null;
	private final Properties properties = new Properties();

	private HGameSdkConfig() {
		try (InputStream in = HGameSdkConfig.class.getResourceAsStream("/hgame_sdk.properties")) {
			properties.load(in);
		} catch (Exception e) {
			Log.e("HGameSdkConfig", "hgame_sdk.properties not read", e);
		}
	}

	public static HGameSdkConfig getInstance() {
		if (instance == null)
			instance = new HGameSdkConfig();
		return instance;
	}

	public String getChannel() {
		return properties.getProperty("channel");
	}

	public String getPlatform() {
		return properties.getProperty("platform");
	}
}

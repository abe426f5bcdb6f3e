/*
 * Singleton that also keeps the version-check result and type as static ints, 0 by default, which
 * static getters read without an instance. Both callback methods share callLua and differ only in
 * whether msg is stored as a plain string or as a nested JSON object.
 */
package org.cocos2dx.sdk;

import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands every SDK answer to the game: one JSON string {"name", "code", "msg"} for the Lua global
 * function AgentCallback, called on the GL thread.
 */
public class NativeAgent {
	private static final String TAG = "NativeAgent";
	private static NativeAgent instance = null;
	private static int _checkVersionRet = 0;
	private static int _checkVersionType = 0;

	private NativeAgent() {

	}

	public static NativeAgent getInstance() {
		if (instance == null)
			instance = new NativeAgent();
		return instance;
	}

	public Cocos2dxActivity getActivity() {
		// callLua reaches the GL thread through this activity, so TianYouSDK must already hold
		// one.
		return TianYouSDK.getInstance().getActivity();
	}

	public void setCheckVersionRet(int ret) {
		_checkVersionRet = ret;
	}

	public void setCheckVersionType(int type) {
		_checkVersionType = type;
	}

	public static int getCheckVersionRet() {
		return _checkVersionRet;
	}

	public static int getCheckVersionType() {
		return _checkVersionType;
	}

	public void AgentCallback(String name, int code, String msg) {
		callLua(name, code, msg);
	}

	/**
	 * msg stays a nested object inside the JSON instead of an escaped string.
	 */
	public void AgentCallbackEx(String name, int code, JSONObject msg) {
		callLua(name, code, msg);
	}

	private void callLua(String name, int code, Object msg) {
		final JSONObject json = new JSONObject();
		try {
			json.put("name", name);
			json.put("code", code);
			// JSONObject.put with a null value removes the key, so a null msg leaves the Lua side
			// with no msg field.
			json.put("msg", msg);
		} catch (JSONException e) {
			Log.e(TAG, "AgentCallback " + name, e);
			return;
		}
		// json is complete before the post, so the GL thread reads a finished object.
		getActivity().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("AgentCallback", json.toString());
			}
		});
	}
}

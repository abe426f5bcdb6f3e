/*
 * Builds HttpRequest objects for the SDK's server. Each call copies the caller's parameters, adds
 * app_id and device_id, and appends the api name to the base URL from the quatetia_api_url string
 * resource. setAppId must run first, as QuatetiaSDK.init does. The returned request has not been
 * started.
 */
package quatetia.internal;

import android.content.Context;
import android.provider.Settings;

import com.quatetia.sdk.network.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/** Requests to the SDK's API server, each carrying the app id and the device id. */
public class ApiClient {
    private static String appId;

    public static void setAppId(String id) {
        appId = id;
    }

    public static String getDeviceId() {
        // The secure-settings ANDROID_ID, read again on every call.
        return Settings.Secure.getString(AppContext.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static HttpRequest post(String api, Map<String, Object> params) {
        Context context = AppContext.getAppContext();
        // Copied so the caller's map is never changed; a caller key named app_id or device_id is
        // overwritten.
        Map<String, Object> all = new HashMap<>(params);
        all.put("app_id", appId);
        all.put("device_id", getDeviceId());
        return new HttpRequest(context.getString(ResourceUtil.getStringId(context, "quatetia_api_url")) + api, all);
    }

    public static HttpRequest getVerifyRequest() {
        return post("verify", new HashMap<String, Object>());
    }

    public static HttpRequest getPhoneVerifyRequest() {
        return post("phone_verify", new HashMap<String, Object>());
    }
}

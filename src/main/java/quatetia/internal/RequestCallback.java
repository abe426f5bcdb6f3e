/*
 * The contract that HttpRequest drives; QuatetiaSDK's Reply implements it. onSuccess means only
 * that the reply parsed as JSON, not that the server accepted the request.
 */
package quatetia.internal;

import com.quatetia.sdk.network.HttpRequest;

import org.json.JSONObject;

/** Called on the main thread: onStart, then onSuccess for any JSON reply, or onError. */
public interface RequestCallback {
    void onStart(HttpRequest request);

    void onSuccess(HttpRequest request, JSONObject result);

    void onError(HttpRequest request, Exception e);
}

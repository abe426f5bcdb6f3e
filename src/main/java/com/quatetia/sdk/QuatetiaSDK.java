/*
 * Static entry point for the game. init records the Application and app id, posts an init request
 * and copies the reply's keys into ConfigStore. Every later call goes the same way, through post
 * and the inner Reply, whose onOk or onFail run on the main thread and forward to the listener
 * fields the game set. Pickers built by showItems map the tapped row to LOGIN_TYPES or BIND_TYPES.
 * The bound flag is the only account state kept here: login and bind replies set it, logout and
 * delete clear it. Tracking calls hand parameter maps to a shared EventReporter.
 */
package com.quatetia.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.quatetia.sdk.interf.AccountListener;
import com.quatetia.sdk.interf.InitializeListener;
import com.quatetia.sdk.interf.PaymentListener;
import com.quatetia.sdk.interf.TranslationCallback;
import com.quatetia.sdk.interf.VipCustomerServiceMessageCallback;
import com.quatetia.sdk.network.HttpRequest;
import com.quatetia.sdk.util.permission.PermissionCallback;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import quatetia.internal.AccountVerifier;
import quatetia.internal.ApiClient;
import quatetia.internal.AppContext;
import quatetia.internal.ConfigStore;
import quatetia.internal.EventReporter;
import quatetia.internal.Logger;
import quatetia.internal.ReportEvent;
import quatetia.internal.RequestCallback;
import quatetia.internal.TaskExecutor;

/**
 * The SDK's facade. Every flow is a request to the SDK's API server; the answers go to the
 * listeners that the game sets.
 */
public class QuatetiaSDK {
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult ignores results that
     * carry any other code.
     */
    private static final int PERMISSION_REQUEST_CODE = 7001;
    /**
     * Indexed by the row the player taps in showLoginView, so its order must match the labels
     * there: row 2 logs in with "facebook".
     */
    private static final String[] LOGIN_TYPES = {"guest", "google", "facebook"};
    /**
     * Indexed the same way by showBindDialog: row 0 is "google" and row 1 is "facebook"; guest is
     * not offered for binding.
     */
    private static final String[] BIND_TYPES = {"google", "facebook"};
    /**
     * Set by the game and called from the replies as they stand, so each listener must be set
     * before the flow that reports to it starts.
     */
    private static AccountListener accountListener;
    private static PaymentListener paymentListener;
    private static VipCustomerServiceMessageCallback vipCallback;
    /**
     * At most one permission request is pending: a new request replaces this callback, and the
     * result handler clears it after one use.
     */
    private static PermissionCallback permissionCallback;
    /**
     * Created on first use by trackEvent and replaced once it stops running; it is only touched
     * under trackEvent's class lock.
     */
    private static EventReporter reporter;
    /**
     * Cached bind state returned by accountIsBinded; it reflects the last login, bind, logout or
     * delete seen here, not a fresh server query.
     */
    private static boolean bound = false;

    /**
     * Must run before any other method, because every later post builds its request from
     * AppContext and the app id. The listener hears success only after the whole config is stored
     * and the dictionary file has been written.
     */
    public static void init(Application app, String appId, final InitializeListener listener) {
        AppContext.init(app);
        ApiClient.setAppId(appId);
        post("init", params(), new Reply() {
            @Override
            void onOk(JSONObject data) {
                // Each top-level key of the reply data goes into ConfigStore through optString, so
                // nested objects are stored as their JSON text, and a repeated init overwrites
                // keys of the same name.
                Iterator<String> keys = data.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    ConfigStore.put(key, data.optString(key));
                }
                // WordMasker's dictionary
                File words = new File(AppContext.getAppContext().getCacheDir(), "words_mask.txt");
                // Overwrites the dictionary file on every init; a reply without words_mask leaves
                // the file empty.
                try (OutputStream out = new FileOutputStream(words)) {
                    out.write(data.optString("words_mask").getBytes("UTF-8"));
                } catch (IOException e) {
                    Logger.log("words_mask.txt not written: " + e);
                }
                // Success is reported even when the dictionary could not be written, since that
                // failure is only logged.
                listener.onInitializeSuccess();
            }

            @Override
            void onFail(String message) {
                // Reached both for a non-200 resultCode and for a transport or parse error,
                // through Reply.
                listener.onInitializeFailure(message);
            }
        });
    }

    public static void setAccountListener(AccountListener listener) {
        accountListener = listener;
    }

    public static void setPaymentListener(PaymentListener listener) {
        paymentListener = listener;
    }

    public static void setVipCustomerServiceMessageCallback(VipCustomerServiceMessageCallback callback) {
        vipCallback = callback;
    }

    /**
     * Always logs in with type guest, with no dialog shown.
     */
    public static void autoLogin() {
        login("guest");
    }

    public static void showLoginView() {
        showItems(new String[]{"Guest", "Google", "Facebook"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped row, 0 to 2, used directly as the LOGIN_TYPES index.
                login(LOGIN_TYPES[which]);
            }
        });
    }

    /**
     * A successful login records the server's bind flag, tells the account listener with the
     * device id, starts the account verification check and then asks for the VIP message count. A
     * failed login reaches only Reply's default onFail, which logs it, so no listener hears of it.
     */
    private static void login(final String loginType) {
        post("login", params("login_type", loginType), new Reply() {
            @Override
            void onOk(JSONObject data) {
                // optBoolean gives false when the reply has no bind key.
                bound = data.optBoolean("bind");
                accountListener.didLoginSuccess(loginType, ApiClient.getDeviceId());
                AccountVerifier.checkAccountVerify();
                // The VIP count is requested only after a successful login; if that request fails,
                // the failure is only logged.
                post("vip_message", params(), new Reply() {
                    @Override
                    void onOk(JSONObject data) {
                        // optInt gives 0 when count is absent, so the callback also fires with 0.
                        vipCallback.onNewMessageComing(data.optInt("count"));
                    }
                });
            }
        });
    }

    /**
     * A successful bind sets bound before it tells the listener, so accountIsBinded already
     * returns true inside didBindSuccess; a failed bind is only logged.
     */
    public static void showBindDialog() {
        showItems(new String[]{"Google", "Facebook"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Kept final so the reply can report which type was bound.
                final String loginType = BIND_TYPES[which];
                post("bind", params("login_type", loginType), new Reply() {
                    @Override
                    void onOk(JSONObject data) {
                        bound = true;
                        accountListener.didBindSuccess(loginType, ApiClient.getDeviceId());
                    }
                });
            }
        });
    }

    public static boolean accountIsBinded() {
        return bound;
    }

    /**
     * Row 0 opens the bind picker, row 1 logs out locally, and any other row posts a delete
     * request.
     */
    public static void showAccountCenter() {
        showItems(new String[]{"Bind account", "Log out", "Delete account"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    showBindDialog();
                } else if (which == 1) {
                    logout();
                } else {
                    post("delete", params(), new Reply() {
                        @Override
                        void onOk(JSONObject data) {
                            bound = false;
                            // message is the Reply field filled from the reply's message just
                            // before onOk runs, so the listener gets the server's text.
                            accountListener.didAccountDeleted(message);
                        }
                    });
                }
            }
        });
    }

    /**
     * Local only: it clears bound and tells the listener without contacting the server. A later
     * login restores bound from the server's reply.
     */
    public static void logout() {
        bound = false;
        accountListener.didLogout();
    }

    /** Google Play billing is the billing service's; this is the SDK's own payment on its server. */
    public static void paymentDefault(final PaymentParam param) {
        // paymentStart runs synchronously with the product id before the request is sent; exactly
        // one of paymentSuccess, paymentFailed or setupHelperFailed follows later on the main
        // thread.
        paymentListener.paymentStart(param.getProductId());
        // All four fields go as form values; HttpRequest's String.valueOf turns a null field into
        // the text null.
        post("pay", params("product_id", param.getProductId(), "price", param.getPrice(),
                "currency", param.getCurrency(), "extra", param.getExtra()), new Reply() {
            @Override
            void onOk(JSONObject data) {
                paymentListener.paymentSuccess(param.getProductId());
            }

            @Override
            void onFail(String message) {
                paymentListener.paymentFailed(message);
            }

            // Transport and parse errors go to setupHelperFailed instead of paymentFailed, because
            // this override replaces Reply's onError, which would otherwise route them to onFail.
            @Override
            public void onError(HttpRequest request, Exception e) {
                paymentListener.setupHelperFailed(e.toString());
            }
        });
    }

    public static void translate(String content, String from, String to, final TranslationCallback callback) {
        // Start is signalled synchronously; the translated text is read from the reply's text
        // field.
        callback.onTranslateStart();
        post("translate", params("content", content, "from", from, "to", to), new Reply() {
            @Override
            void onOk(JSONObject data) {
                callback.onTranslateSuccess(data.optString("text"));
            }

            // Gets both non-200 replies and transport errors, since onError is not overridden
            // here.
            @Override
            void onFail(String message) {
                callback.onTranslateFailed(message);
            }
        });
    }

    /** A stopped reporter is not started again: the next event gets a new one. */
    public static synchronized void trackEvent(String eventName, Map<String, Object> params) {
        // The check, the creation and the report all run under the class lock, so two threads
        // cannot both see a stopped reporter and each create one.
        if (reporter == null || !reporter.isRunning()) {
            reporter = EventReporter.create();
        }
        // The caller's map goes in as is; ReportEvent keeps that same map.
        reporter.report(new ReportEvent(eventName, params));
    }

    /**
     * These wrappers only name the event and build its map. Numbers are boxed into the map and
     * become JSON numbers in ReportEvent.toJson.
     */
    public static void selectGameServer(String serverID, String serverName) {
        trackEvent("select_game_server", params("server_id", serverID, "server_name", serverName));
    }

    public static void createGameRole(String serverID, String roleName) {
        trackEvent("create_game_role", params("server_id", serverID, "role_name", roleName));
    }

    public static void enterGame(String serverID, String roleName, int roleLevel) {
        trackEvent("enter_game", params("server_id", serverID, "role_name", roleName, "role_level", roleLevel));
    }

    public static void roleLevelUpgrade(int roleLevel) {
        trackEvent("role_level_upgrade", params("role_level", roleLevel));
    }

    /**
     * percent is passed as given, next to cur and total; nothing here derives it from them.
     */
    public static void onGameResourceLoading(String id, String name, long cur, long total, float percent) {
        trackEvent("game_resource_loading", params("id", id, "name", name, "cur", cur, "total", total, "percent", percent));
    }

    /**
     * The result comes back only through onRequestPermissionsResult, which the host activity must
     * forward, as AppActivity does.
     */
    public static void requestPermission(Activity activity, String permission, PermissionCallback callback) {
        permissionCallback = callback;
        activity.requestPermissions(new String[]{permission}, PERMISSION_REQUEST_CODE);
    }

    /** The activity hands its permission results on here. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Read into a local and cleared before the call, so the callback runs at most once per
        // request, and a new request made inside it is not wiped.
        PermissionCallback callback = permissionCallback;
        // Results with another request code, or with nothing pending, are ignored and leave any
        // pending callback in place.
        if (requestCode != PERMISSION_REQUEST_CODE || callback == null) return;
        permissionCallback = null;
        // Only the first result counts, because a single permission is requested; an empty array,
        // which Android gives when the request is interrupted, counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callback.onPermissionGranted();
        } else {
            callback.onPermissionDenied();
        }
    }

    /**
     * Turns alternating key and value arguments into a new map, so params("a", 1) gives {a=1}.
     * Keys must be Strings, an odd argument count throws ArrayIndexOutOfBoundsException, and a
     * repeated key keeps its last value.
     */
    private static Map<String, Object> params(Object... keysAndValues) {
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    /**
     * ApiClient adds the app id and device id; the reply is attached before start so that no
     * callback is missed.
     */
    private static void post(String api, Map<String, Object> params, Reply reply) {
        HttpRequest request = ApiClient.post(api, params);
        request.setCallback(reply);
        request.start();
    }

    /**
     * Posts the dialog to the main thread because callers may be on any thread; it uses
     * AppContext's current activity, so an activity must have been created or resumed after init.
     */
    private static void showItems(final String[] items, final DialogInterface.OnClickListener onClick) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(AppContext.getActivity()).setItems(items, onClick).show();
            }
        });
    }

    /** resultCode 200 gives onOk with the reply's data; another code, or an error, gives onFail. */
    private abstract static class Reply implements RequestCallback {
        /**
         * Set in onSuccess before onOk or onFail runs, so onOk bodies can read the server's
         * message; it stays null after a transport error.
         */
        String message;

        @Override
        public void onStart(HttpRequest request) {
        }

        @Override
        public void onSuccess(HttpRequest request, JSONObject result) {
            message = result.optString("message");
            // Missing or non-object data still gives onOk an empty object, so onOk bodies can use
            // opt methods directly.
            JSONObject data = result.optJSONObject("data");
            // A missing resultCode reads as 0 and counts as failure.
            if (result.optInt("resultCode") == 200) {
                onOk(data == null ? new JSONObject() : data);
            } else {
                onFail(message);
            }
        }

        @Override
        public void onError(HttpRequest request, Exception e) {
            // Transport and JSON parse errors become onFail with the exception text, unless a
            // subclass overrides onError, as paymentDefault does.
            onFail(e.toString());
        }

        abstract void onOk(JSONObject data);

        /**
         * Default failure handling only logs; flows that must tell the game override this method.
         */
        void onFail(String message) {
            Logger.log(message);
        }
    }
}

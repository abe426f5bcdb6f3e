/*
 * Asks the server whether the account needs verification and, if it does, sends the user to the
 * returned verify_url, either in an external browser or in an in-app dialog. checkAccountVerify
 * runs first. It chains into checkPhoneVerify when the ConfigStore flag isVnPhoneVerify is "1" and
 * the account check reports verified, returns no URL, or fails with an error. checkPhoneVerify
 * handles its own response the same way but chains no further. Both methods only build a request,
 * attach a callback and start it, so results arrive later through onSuccess or onError.
 */
package quatetia.internal;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.quatetia.sdk.network.HttpRequest;

import org.json.JSONObject;

public class AccountVerifier {
    public static void checkAccountVerify(){
        final HttpRequest request = ApiClient.getVerifyRequest();
        request.setCallback(new RequestCallback() {
            @Override
            public void onStart(HttpRequest request) {

            }

            @Override
            public void onSuccess(HttpRequest request, JSONObject result) {
                Logger.log("verify_url is0 empty");
                // A missing resultCode defaults to 0, so a reply without one is treated as a
                // failure. Unlike onError, this case does not lead to the phone check.
                if (result.optInt("resultCode", 0) != 200) {
                    return;
                }
                final JSONObject verifyConfig = result.optJSONObject("data");
                if (verifyConfig == null) {
                    return;
                }
                // Only the exact value 1 counts as verified; a missing field defaults to 0 and
                // falls through to the URL handling.
                final int isVerified = verifyConfig.optInt("is_verify", 0);

                Logger.log("verify_url is0 empty：" + isVerified);
                if (isVerified == 1) {
                    Logger.log("account is verified");

                    // The flag is compared as the string "1", so any other stored value, or no
                    // value, skips the phone check.
                    if("1".equals(ConfigStore.get("isVnPhoneVerify"))){
                        checkPhoneVerify();
                    }

                    return;
                }

                //获取地址
                final String verifyUrl = verifyConfig.optString("verify_url", "");

                Logger.log("verify_url is0 empty:" + verifyUrl);
                if (TextUtils.isEmpty(verifyUrl)) {
                    Logger.log("verify_url is empty");
                    if("1".equals(ConfigStore.get("isVnPhoneVerify"))){
                        checkPhoneVerify();
                    }
                    return;
                }

                //展示弹窗
                Logger.log("Show verified dialog");
                final String openMethod = verifyConfig.optString("open_method", "");
                // The comparison ignores case, so "Browser" also opens the system browser, while
                // an empty or unknown open_method falls back to the dialog.
                if (openMethod.equalsIgnoreCase("browser")) {
                    AppContext.getActivity().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(verifyUrl))
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else {
                    // The dialog is handed to TaskExecutor rather than shown directly inside the
                    // network callback.
                    TaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            VerifyDialog.show(AppContext.getActivity(), verifyUrl);
                        }
                    });
                }
            }

            @Override
            public void onError(HttpRequest request, Exception e) {
                if("1".equals(ConfigStore.get("isVnPhoneVerify"))){
                    checkPhoneVerify();
                }
            }
        });

        request.start();
    }

    /**
     * Applies the same resultCode, is_verify, verify_url and open_method rules as the account
     * check, but a verified result, an empty URL or an error simply ends the flow here.
     */
    public static void checkPhoneVerify(){
        final HttpRequest request = ApiClient.getPhoneVerifyRequest();
        request.setCallback(new RequestCallback() {
            @Override
            public void onStart(HttpRequest request) {

            }

            @Override
            public void onSuccess(HttpRequest request, JSONObject result) {

                if (result.optInt("resultCode", 0) != 200) {
                    return;
                }
                final JSONObject verifyConfig = result.optJSONObject("data");
                if (verifyConfig == null) {
                    return;
                }
                final int isVerified = verifyConfig.optInt("is_verify", 0);

                if (isVerified == 1) {
                    Logger.log("account is verified");

                    return;
                }

                //获取地址
                final String verifyUrl = verifyConfig.optString("verify_url", "");

                if (TextUtils.isEmpty(verifyUrl)) {
                    Logger.log("phone verify_url is empty");

                    return;
                }

                //展示弹窗
                Logger.log("Show verified dialog");
                final String openMethod = verifyConfig.optString("open_method", "");
                if (openMethod.equalsIgnoreCase("browser")) {
                    AppContext.getActivity().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(verifyUrl))
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else {
                    TaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            VerifyDialog.show(AppContext.getActivity(), verifyUrl);
                        }
                    });
                }
            }

            @Override
            public void onError(HttpRequest request, Exception e) {

            }
        });

        request.start();
    }

}

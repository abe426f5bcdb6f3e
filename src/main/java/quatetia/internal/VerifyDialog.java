/*
 * Shows a URL in a dialog that holds a JavaScript-enabled WebView and only a Cancel button.
 * Setting a plain WebViewClient keeps link navigation inside the WebView instead of handing it to
 * a browser.
 */
package quatetia.internal;

import android.app.Activity;
import android.app.AlertDialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The verification page in a WebView, in a dialog. */
public class VerifyDialog {
    public static void show(Activity activity, String url) {
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        new AlertDialog.Builder(activity)
                .setView(webView)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}

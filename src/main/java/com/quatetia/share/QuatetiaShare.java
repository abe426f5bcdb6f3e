/*
 * Starts share activities from the activity that AppContext saw last. commonShare sends a given
 * image Uri through the system chooser. shareToFacebook first checks that the Facebook app is
 * installed, writes the bitmap to share.png in the cache directory and targets that app directly.
 * Both go through startActivity, which turns any launch error into false.
 */
package com.quatetia.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import quatetia.internal.AppContext;
import quatetia.internal.Logger;

/** Shares an image from the current activity. Each method returns false when nothing was started. */
public class QuatetiaShare {
    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";

    public static boolean commonShare(Uri imageUri) {
        // Any image type is accepted, and the chooser title is null.
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, imageUri);
        return startActivity(Intent.createChooser(send, null));
    }

    public static boolean shareToFacebook(Bitmap bitmap) {
        try {
            // Throws NameNotFoundException when the Facebook app is missing; the catch turns that
            // into false before any file is written.
            AppContext.getAppContext().getPackageManager().getPackageInfo(FACEBOOK_PACKAGE, 0);
            // Always the same file name, so each share overwrites the previous image.
            File image = new File(AppContext.getAppContext().getCacheDir(), "share.png");
            try (OutputStream out = new FileOutputStream(image)) {
                // PNG is lossless, so the quality argument 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return startActivity(new Intent(Intent.ACTION_SEND).setType("image/png")
                    .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image)).setPackage(FACEBOOK_PACKAGE));
        } catch (Exception e) {
            Logger.log("shareToFacebook: " + e);
            return false;
        }
    }

    private static boolean startActivity(Intent intent) {
        try {
            AppContext.getActivity().startActivity(intent);
            return true;
        } catch (Exception e) {
            Logger.log("share: " + e);
            return false;
        }
    }
}

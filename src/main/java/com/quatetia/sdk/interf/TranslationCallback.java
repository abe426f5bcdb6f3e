/*
 * Receives translate's start, then either the translated text or a failure message.
 */
package com.quatetia.sdk.interf;

public interface TranslationCallback {
    void onTranslateStart();

    void onTranslateFailed(String msg);

    void onTranslateSuccess(String msg);
}

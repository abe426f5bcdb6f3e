/*
 * The other outcome of WordsMasking.chatMessageMasking, registered together with the filter
 * callback.
 */
package com.quatetia.wordsmasking;

/** Called with the masked message when a dictionary word was found in it. */
public interface ChatMaskingShieldCallback {
    void OnShielded(String result);
}

/*
 * One of the two outcomes of WordsMasking.chatMessageMasking, registered together with the shield
 * callback.
 */
package com.quatetia.wordsmasking;

/** Called with the message unchanged when no dictionary word was found in it. */
public interface ChatMaskingFilterCallback {
    void OnFiltered(String result);
}

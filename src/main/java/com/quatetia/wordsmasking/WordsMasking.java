/*
 * Runs a chat message through WordMasker and reports the result to one of two callbacks. The
 * filter callback gets it when the masked text equals the input; the shield callback gets it when
 * masking changed the text. Both callbacks must be registered before chatMessageMasking is called.
 */
package com.quatetia.wordsmasking;

import quatetia.internal.WordMasker;

public class WordsMasking {
    private static ChatMaskingFilterCallback filterCallback;
    private static ChatMaskingShieldCallback shieldCallback;

    public static void setChatMessageMaskingCallback(ChatMaskingFilterCallback filter, ChatMaskingShieldCallback shield) {
        filterCallback = filter;
        shieldCallback = shield;
    }

    public static void chatMessageMasking(String content) {
        String result = WordMasker.getInstance().mask(content);
        if (result.equals(content)) {
            filterCallback.OnFiltered(result);
        } else {
            shieldCallback.OnShielded(result);
        }
    }
}

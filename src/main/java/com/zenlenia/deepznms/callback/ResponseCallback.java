package com.zenlenia.deepznms.callback;

import java.util.List;

/** Answer of a server request; callers override what they need. */
public interface ResponseCallback {
    default void onSuccess(String result) {
    }

    default void onFailed(String message) {
    }

    /** Failure with the sensitive words found in the text sent. */
    default void onFailed(String message, List<String> words) {
    }

    /** Failure with a second detail: the error code and message, or the message and a word. */
    default void onFailed(String first, String second) {
    }
}

package com.zenlenia.deepznms.thread;

import android.os.Handler;
import android.os.Looper;

/** Something that hands work to the main thread. */
public interface PostTarget {
    default void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}

/*
 * Wraps Toast.makeText with LENGTH_SHORT, for text and for a string resource id; ResponseHandler
 * and BaseActivity post to the main thread before calling.
 */
package com.zenlenia.baseutils.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts, by text or by string resource.
 */
public class ToastUtil {

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showRes(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}

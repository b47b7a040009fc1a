/*
 * Each event method only writes one debug log line built from its arguments, separated by spaces.
 */
package com.zenlenia.deepznms.utils;

import android.content.Context;

import debug.log.util.LogUtils;

/**
 * Analytics events (the analytics SDK is not part of the build: events go to the debug log).
 */
public class UmengUtil {

    /**
     * context is unused; only the id is logged.
     */
    public static void event(Context context, String eventId) {
        LogUtils.log("event " + eventId);
    }

    public static void useEvent(String eventId, String label) {
        LogUtils.log("useEvent " + eventId + " " + label);
    }

    public static void exportEvent(String event, String label) {
        LogUtils.log("exportEvent " + event + " " + label);
    }

    /**
     * Null arguments print as "null" because the line is built by string concatenation.
     */
    public static void useEventMapUserUse(String eventId, String result, String label) {
        LogUtils.log("useEventMapUserUse " + eventId + " " + result + " " + label);
    }

    public static void useEventMapUserUse(String code, String eventId, String msg, String label) {
        LogUtils.log("useEventMapUserUse " + code + " " + eventId + " " + msg + " " + label);
    }
}

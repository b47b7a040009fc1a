// Stand-in for the mingyang event reporter (not served): plain analytics, events go to the debug log only.
package com.mingyang.common.report;

import android.content.Context;
import android.util.Log;

public class EventReporter {
    private static final EventReporter INSTANCE = new EventReporter();

    public static EventReporter getInstance() {
        return INSTANCE;
    }

    public void report(Context context, String channel, String type, String extra, Object data) {
        Log.d("EventReporter", "report " + channel + " " + type + " " + extra);
    }

    public void onLogin(Context context, Object data) {
        Log.d("EventReporter", "login");
    }

    public void onPurchase(Context context, Object data) {
        Log.d("EventReporter", "purchase");
    }

    public void onRegister(Context context, Object data) {
        Log.d("EventReporter", "register");
    }

    public void onExit(Context context, Object data) {
        Log.d("EventReporter", "exit");
    }
}

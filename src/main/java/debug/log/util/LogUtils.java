package debug.log.util;

import android.util.Log;

/**
 * Debug log of the app.
 */
public class LogUtils {

    public static void log(String msg) {
        Log.d("deepznms", "" + msg);
    }
}

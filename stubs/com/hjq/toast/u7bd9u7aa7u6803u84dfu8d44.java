// Stand-in for the hjq toast library (not served): shows the text as a plain Toast with the application context.
package com.hjq.toast;

import android.app.ActivityThread;
import android.widget.Toast;

public class u7bd9u7aa7u6803u84dfu8d44 {
    public static void 嬟鐦揬旻膐鍘穣村饣山忍(String text) {
        Toast.makeText(ActivityThread.currentApplication(), text, Toast.LENGTH_SHORT).show();
    }
}

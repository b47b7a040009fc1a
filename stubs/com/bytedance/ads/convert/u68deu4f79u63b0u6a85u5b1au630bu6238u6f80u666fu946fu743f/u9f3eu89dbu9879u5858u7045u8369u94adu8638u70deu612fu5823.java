// Stand-in for the bytedance ads conversion SDK (not served): plain analytics, events go to the debug log only.
package com.bytedance.ads.convert.u68deu4f79u63b0u6a85u5b1au630bu6238u6f80u666fu946fu743f;

import android.util.Log;

public class u9f3eu89dbu9879u5858u7045u8369u94adu8638u70deu612fu5823 {
    public static void 鼾觛项塘灅荩钭蘸烞愯堣(String type, String name, String id, int count, String channel,
                                   String currency, boolean success, int amount) {
        Log.d("convert", "purchase " + type + " " + amount + currency);
    }

    public static void 婡锉窦(String method, boolean success) {
        Log.d("convert", "register " + method);
    }
}

package com.zenlenia.deepznms.ai;

import android.content.Context;

import com.zenlenia.deepznms.callback.ResponseCallback;

/** Asks for the coupon offered now (command 1006); the answer's "coupo" list holds it. */
public class CouponRequest {

    private final Context context;

    public CouponRequest(Context context) {
        this.context = context;
    }

    public void load(ResponseCallback callback) {
        AccountApi.post(context, "1006", "", callback);
    }
}

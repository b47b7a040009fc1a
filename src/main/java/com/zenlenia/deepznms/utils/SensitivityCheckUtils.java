package com.zenlenia.deepznms.utils;

import android.content.Context;

import com.zenlenia.deepznms.ai.AccountApi;
import com.zenlenia.deepznms.callback.ResponseCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Server text check (command 1008) before a one-click video is made. */
public class SensitivityCheckUtils {

    /** onSuccess when clean, onFailed(message, words) with the words found, onFailed(message) on error. */
    public static void tweetSensitivityCheck(Context context, String text, boolean aiOneKey, ResponseCallback callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("text", text);
        param.put("aiOneKey", aiOneKey);
        // Passed on without onFailed(code, message): the caller reads that one as (message, word).
        AccountApi.post(context, "1008", param, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailed(String message) {
                callback.onFailed(message);
            }

            @Override
            public void onFailed(String message, List<String> words) {
                callback.onFailed(message, words);
            }
        });
    }
}

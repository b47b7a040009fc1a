/*
 * Posts the user's name, mobile and WeChat name under command 1003, then forwards the server's
 * answer unchanged to ApiCallback: the raw result string on success, the message on failure.
 */
package com.zenlenia.deepznms.ai;

import android.content.Context;

import com.zenlenia.deepznms.callback.ResponseCallback;
import com.zenlenia.deepznms.db.LocalUserStore;

import java.util.HashMap;
import java.util.Map;

/** Sends the profile stored in LocalUserStore to the server (command 1003 with the new values). */
public class UserInfoApi {

    private final Context context;

    public UserInfoApi(Context context) {
        this.context = context;
    }

    /**
     * The values are read from LocalUserStore at the moment submit is called, so any edits must be
     * written into the store first.
     */
    public void submit(ApiCallback callback) {
        LocalUserStore user = LocalUserStore.getInstance();
        Map<String, Object> param = new HashMap<>();
        param.put("userName", user.userName);
        param.put("mobile", user.mobile);
        param.put("wechatName", user.wechatName);
        AccountApi.post(context, "1003", param, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailed(String message) {
                callback.onFailed(message);
            }
        });
    }

    public interface ApiCallback {
        void onFailed(String errorMsg);

        void onSuccess(String data);
    }
}

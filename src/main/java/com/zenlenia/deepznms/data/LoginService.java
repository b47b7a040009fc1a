/*
 * Posts the auth fields under command 1002, writes the returned profile and token into
 * LocalUserStore, marks the store as logged in, saves it and records authtype in SPUtils. It then
 * asks AppConfigRequest for this user's VIP state and posts a "login" refresh on RxBus whichever
 * way that request ends. The caller's onSuccess runs right after the config request is issued, not
 * from its answer, so at that point CommonSetting may not yet hold the new VIP state.
 */
package com.zenlenia.deepznms.data;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hwangjr.rxbus.RxBus;
import com.zenlenia.deepznms.ai.AccountApi;
import com.zenlenia.deepznms.callback.ResponseCallback;
import com.zenlenia.deepznms.db.LocalUserStore;
import com.zenlenia.deepznms.event.RefreshEvent;
import com.zenlenia.deepznms.network.bean.ParamsInfos;
import com.zenlenia.deepznms.utils.SPUtils;

/** Logs in with third-party auth fields (command 1002) and keeps the user in LocalUserStore. */
public class LoginService {

    private final Context context;

    private LoginService(Context context) {
        this.context = context;
    }

    public static LoginService login(Context context) {
        return new LoginService(context);
    }

    public void request(ParamsInfos info, LoginCallback callback) {
        AccountApi.post(context, "1002", info, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject data = JSON.parseObject(result).getJSONObject("data");
                LocalUserStore user = LocalUserStore.getInstance();
                user.userId = data.getString("userId");
                user.token = data.getString("token");
                user.userName = data.getString("userName");
                user.wechatName = data.getString("wechatName");
                user.avatarUrl = data.getString("avatarUrl");
                user.mobile = data.getString("mobile");
                user.registerTime = data.getString("registerTime");
                // unionId is taken from the request's auth fields, not from the answer.
                user.unionId = info.authunionid;
                user.loginStatus = 1;
                user.save();
                SPUtils.put("authtype", info.authtype);
                // The VIP state belongs to the user just logged in: "login" is posted once it has come.
                AppConfigRequest.getInstance(context).request("login", new ResponseCallback() {
                    @Override
                    public void onSuccess(String config) {
                        RxBus.get().post("refresh", new RefreshEvent("login"));
                    }

                    @Override
                    public void onFailed(String message) {
                        // Posting on failure too means login listeners still hear of the login
                        // when the config cannot be fetched.
                        RxBus.get().post("refresh", new RefreshEvent("login"));
                    }
                });
                callback.onSuccess();
            }

            @Override
            public void onFailed(String message) {
                callback.onFailed(message);
            }
        });
    }

    /**
     * onSuccess carries no data; callers read the user back from LocalUserStore.
     */
    public interface LoginCallback {
        void onSuccess();

        void onFailed(String error);
    }
}

/*
 * Posts command 1001 with the action and copies seven VIP and upgrade fields from the answer's
 * data into CommonSetting. It then announces a "userinfo" refresh on RxBus before passing the raw
 * result on. Each getInstance call makes a new instance that holds only the Context. A failure
 * leaves CommonSetting untouched and only reaches the caller.
 */
package com.zenlenia.deepznms.data;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hwangjr.rxbus.RxBus;
import com.zenlenia.deepznms.ai.AccountApi;
import com.zenlenia.deepznms.callback.ResponseCallback;
import com.zenlenia.deepznms.event.RefreshEvent;
import com.zenlenia.deepznms.utils.CommonSetting;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches the app config with the user's VIP state (command 1001) and stores it in CommonSetting;
 * action names what just happened ("", "login", "payVip", "paySVip").
 */
public class AppConfigRequest {

    private final Context context;

    private AppConfigRequest(Context context) {
        this.context = context;
    }

    public static AppConfigRequest getInstance(Context context) {
        return new AppConfigRequest(context);
    }

    /**
     * callback may be null because both paths check it, so a caller can send the request just to
     * refresh the stored settings.
     */
    public void request(String action, ResponseCallback callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("action", action);
        AccountApi.post(context, "1001", param, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject data = JSON.parseObject(result).getJSONObject("data");
                CommonSetting setting = CommonSetting.instance();
                setting.setVipStatus(data.getString("vipStatus"));
                setting.setVipEndTime(data.getString("vipEndTime"));
                setting.setSVipStatus(data.getString("svipStatus"));
                setting.setSVipEndTime(data.getString("svipEndTime"));
                setting.setUpSVipMonth(data.getString("upSVipMonth"));
                setting.setUpCouponPrice(data.getString("upCouponPrice"));
                setting.setIsAbleUpSvip(data.getString("isAbleUpSvip"));
                // Posted only after every setter has run, so subscribers that read CommonSetting
                // on this event see the new values.
                RxBus.get().post("refresh", new RefreshEvent("userinfo"));
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailed(String message) {
                if (callback != null) {
                    callback.onFailed(message);
                }
            }
        });
    }
}

package com.zenlenia.deepznms.db;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.JsonParser;
import com.zenlenia.deepznms.BaseApplication;
import com.zenlenia.deepznms.ai.AccountApi;
import com.zenlenia.deepznms.callback.ResponseCallback;
import com.zenlenia.deepznms.manager.bean.ChargeInfo;
import com.zenlenia.deepznms.utils.CommonSetting;
import com.zenlenia.deepznms.utils.SPUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The one user of the app: profile and login state, kept as JSON in SharedPreferences (key
 * "local_user"). The VIP state lives in CommonSetting, written by AppConfigRequest.
 */
public class LocalUserStore {

    public static final String EVENT_AI_CLIP = "UseAiClip";
    public static final String EVENT_ID = "UseAiClipMake";
    private static final String KEY = "local_user";
    private static LocalUserStore instance;

    public String userName, token, userId, mobile, wechatName, avatarUrl, openId, unionId, registerTime,
            email, birthday, inviteCode, sessionId, authCode, channel;
    /** 1 = logged in, 2 = logged out, 0 = never logged in. */
    public int loginStatus;
    public int level;
    public List<String> tags = new ArrayList<>();
    /** Copy of isLogin() as of the last save or load. */
    public boolean isLogin;
    /** Profile values the server may send with the user (command 1003). */
    public int violationCount = 3;
    public int vipDuration = 24 * 3600;
    public int maxLength = 500;
    public String serviceUrl = "http://service.example/kefu/";
    private transient List<ChargeInfo> chargeList;

    public static synchronized LocalUserStore getInstance() {
        if (instance == null) {
            instance = new LocalUserStore();
            instance.merge((String) SPUtils.get(KEY, "{}"));
            instance.isLogin = instance.isLogin();
        }
        return instance;
    }

    public static LocalUserStore get() {
        return getInstance();
    }

    /** The stored user (loaded from storage on first use). */
    public static LocalUserStore getUser() {
        return getInstance();
    }

    /** Copies the fields present in the JSON onto this user; the others keep their values. */
    private void merge(String json) {
        new GsonBuilder().registerTypeAdapter(LocalUserStore.class, (InstanceCreator<LocalUserStore>) type -> this)
                .create().fromJson(json, LocalUserStore.class);
    }

    public boolean isLogin() {
        return loginStatus == 1;
    }

    /** VIP while logged in and the VIP end time ("yyyy-MM-dd HH:mm:ss") is still ahead. */
    public boolean isVip() {
        String end = CommonSetting.instance().getVipEndTime();
        return isLogin() && end.compareTo(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date())) > 0;
    }

    public String getUserId() {
        return userId;
    }

    public void save() {
        isLogin = isLogin();
        SPUtils.put(KEY, new Gson().toJson(this));
    }

    /** Forgets the user and the VIP state: every field back to its default, stored at once. */
    public void clear() {
        synchronized (LocalUserStore.class) {
            instance = new LocalUserStore();
            instance.save();
        }
        CommonSetting setting = CommonSetting.instance();
        setting.setVipEndTime("");
        setting.setVipStatus("-1");
        setting.setSVipEndTime("");
        setting.setSVipStatus("-1");
        setting.setUpSVipMonth("0");
        setting.setUpCouponPrice("0");
        setting.setIsAbleUpSvip("0");
    }

    /** Refreshes the profile of the logged-in user from the server (command 1003). */
    public void loadUserInfo(ResponseCallback callback) {
        if (!isLogin()) {
            return;
        }
        AccountApi.post(BaseApplication.getInstance(), "1003", "", new ResponseCallback() {
            @Override
            public void onSuccess(String json) {
                merge(JsonParser.parseString(json).getAsJsonObject().get("data").toString());
                save();
                if (callback != null) {
                    callback.onSuccess(json);
                }
            }

            @Override
            public void onFailed(String msg) {
                if (callback != null) {
                    callback.onFailed(msg);
                }
            }
        });
    }

    /** Violations allowed before the account is banned. */
    public int getViolationCount() {
        return violationCount;
    }

    /** Seconds a coupon stays valid from when it is shown. */
    public int getVipDuration() {
        return vipDuration;
    }

    /** URL of the customer-service page. */
    public String getServiceUrl() {
        return serviceUrl;
    }

    /** Script length limit of one-click video. */
    public int getMaxLength() {
        return maxLength;
    }

    public void saveChargeList(List<ChargeInfo> list) {
        chargeList = list;
    }

    public List<ChargeInfo> getChargeList() {
        return chargeList;
    }
}

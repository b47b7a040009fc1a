package com.zenlenia.deepznms.utils;

import debug.log.util.LogUtils;

/**
 * Pay and register events for the ad-attribution analytics (no SDK in the build: debug log).
 */
public class GravityEngineHelper {
    private static final GravityEngineHelper INSTANCE = new GravityEngineHelper();

    public static GravityEngineHelper getInstance() {
        return INSTANCE;
    }

    /** amount in fen. */
    public void trackPayEvent(int amount, String currency, String orderId, String reason, String method) {
        LogUtils.log("pay " + amount + " " + currency + " " + orderId + " " + reason + " " + method);
    }

    public void trackRegisterEvent() {
        LogUtils.log("register");
    }
}

/*
 * Forwards app events (share, login, purchase, register, exit) to the shared EventReporter, and
 * for purchases and registrations also to the imported conversion class and to
 * GravityEngineHelper. The one instance is created lazily and holds no other state, so the calls
 * may come in any order. Every EventReporter call passes null as its last argument.
 */
package com.zenlenia.deepznms.data;

import android.content.Context;

import com.bytedance.ads.convert.u68deu4f79u63b0u6a85u5b1au630bu6238u6f80u666fu946fu743f.u9f3eu89dbu9879u5858u7045u8369u94adu8638u70deu612fu5823;
import com.mingyang.common.report.EventReporter;
import com.zenlenia.deepznms.utils.GravityEngineHelper;

public class AnalyticsManager {
    /**
     * Stays null until the first getInstance call creates the single instance.
     */
    private static AnalyticsManager sInstance = null;
    /**
     * The outer null check skips the lock once the instance exists; the inner check under the lock
     * stops two threads that both saw null from creating two instances.
     */
    public static AnalyticsManager getInstance() {
        if (sInstance == null) {
            synchronized (AnalyticsManager.class) {
                // 确保只有第一次调用该方法才会进入if语句块
                if (sInstance == null) {
                    sInstance = new AnalyticsManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Channel, type and extra are handed to EventReporter unchanged.
     */
    public void shareToPlatform(Context context, String channel, String type, String extra) {
        EventReporter.getInstance().report(context, channel, type, extra, null);
    }

    public void onLogin(Context context) {
        EventReporter.getInstance().onLogin(context, null);
    }

    /**
     * The amount is parsed from price and truncated, so "29.9" becomes 29. Anything unparsable,
     * null included, counts as 1. The gravity event gets value*100 (29 becomes 2900) and a
     * time-based order id.
     */
    public void trackPurchase(Context context,String price){
        int value;
        try{
            // The cast truncates toward zero, so "-2.5" gives -2, and "NaN" parses without error
            // but casts to 0.
            value = (int)Double.parseDouble(price);
        }catch (Exception e){
            value = 1;//错误统计为1元
            e.printStackTrace();
        }
        //字节跳动代码分析
        u9f3eu89dbu9879u5858u7045u8369u94adu8638u70deu612fu5823.鼾觛项塘灅荩钭蘸烞愯堣("active_pay","active_pay","active_pay",1,"","¥",true,value);
        // EventReporter gets only the purchase event, not the amount; the amount goes to the other
        // two sinks.
        EventReporter.getInstance().onPurchase(context, null);
        //引力平台
        GravityEngineHelper.getInstance().trackPayEvent(value*10*10,"CNY","order_id"+System.currentTimeMillis(),"月卡","支付宝");
    }


    /**
     * The registration is reported to three sinks in turn: the imported conversion class, then
     * EventReporter, then the gravity helper.
     */
    public void trackRegister(Context context) {
        u9f3eu89dbu9879u5858u7045u8369u94adu8638u70deu612fu5823.婡锉窦("anddeepznms",true);
        EventReporter.getInstance().onRegister(context, null);
        //引力平台
        GravityEngineHelper.getInstance().trackRegisterEvent();
    }

    public void onExit(Context context) {
        EventReporter.getInstance().onExit(context, null);

    }

}

/*
 * Checks that AnalyticsManager's report calls reach their reporters by reading what they wrote to
 * Robolectric's shadow log. Each test clears the log first. reported() collects the matching lines
 * and then clears the log, so each assertion sees only the reports made since the last read.
 */
package com.zenlenia.deepznms.data;

import static org.junit.Assert.assertEquals;

import com.zenlenia.deepznms.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsManagerTest {

    @Before
    public void clearLog() {
        ShadowLog.clear();
    }

    /** What reached the reporters' stand-ins, "tag: message" each, the pay event's order id left out. */
    private static List<String> reported() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Only these three tags count, so other log output from the app cannot shift the
            // expected list.
            if (item.tag.matches("EventReporter|convert|deepznms")) {
                // The order id changes from purchase to purchase, so it is stripped to keep the
                // expected pay line fixed.
                lines.add(item.tag + ": " + item.msg.replaceAll("order_id\\d+ ", ""));
            }
        }
        ShadowLog.clear();
        return lines;
    }

    @Test
    public void eachReportReachesItsReporters() {
        AnalyticsManager analytics = AnalyticsManager.getInstance();
        analytics.onLogin(BaseApplication.getInstance());
        analytics.onExit(BaseApplication.getInstance());
        analytics.shareToPlatform(BaseApplication.getInstance(), "wx", "image", "poster");
        analytics.trackRegister(BaseApplication.getInstance());
        assertEquals(List.of("EventReporter: login", "EventReporter: exit", "EventReporter: report wx image poster",
                "convert: register anddeepznms", "EventReporter: register", "deepznms: register"), reported());
    }

    @Test
    public void purchaseAmountIsTheWholeYuanAndABadValueCountsAsOne() {
        // The amount "29.9" appears as 29 in the conversion report and as 2900 in the pay event,
        // which is the whole yuan times 100.
        AnalyticsManager.getInstance().trackPurchase(BaseApplication.getInstance(), "29.9");
        assertEquals(List.of("convert: purchase active_pay 29¥", "EventReporter: purchase",
                "deepznms: pay 2900 CNY 月卡 支付宝"), reported());
        AnalyticsManager.getInstance().trackPurchase(BaseApplication.getInstance(), "abc");
        // "abc" cannot be read as an amount and counts as one yuan, giving 100. Index 2 is the pay
        // line, in the same order as the first purchase.
        assertEquals("deepznms: pay 100 CNY 月卡 支付宝", reported().get(2));
    }
}

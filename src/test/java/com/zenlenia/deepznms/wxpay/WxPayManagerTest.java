/*
 * Tests WeChat pay under Robolectric against the stub server: startWxPay gets an order while a
 * loading dialog shows, then refreshVipAfterPay reloads the user, which the test spots by counting
 * userinfo events. setUp gives each test a fresh start, a new event recorder and a bare
 * FragmentActivity, and tearDown stops the server.
 */
package com.zenlenia.deepznms.wxpay;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.zenlenia.deepznms.TestSupport;
import com.zenlenia.deepznms.db.LocalUserStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** WeChat pay: the order comes from the server, WeChat is asked to pay, and nothing is paid. */
@RunWith(RobolectricTestRunner.class)
public class WxPayManagerTest {
    private StubServer server;
    private TestSupport.Events events;
    private FragmentActivity screen;

    @Before
    public void setUp() {
        server = TestSupport.freshStart();
        events = new TestSupport.Events();
        screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Counting userinfo events before the call means the wait ends only on a new one, not on one
     * left by login or an earlier refresh. Idling the main looper for 500 ms first runs whatever
     * the refresh posted with a delay up to then.
     */
    private void refresh() {
        int before = Collections.frequency(events.names, "userinfo");
        WxPayManager.getInstance(screen).refreshVipAfterPay();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        TestSupport.waitUntil(() -> Collections.frequency(events.names, "userinfo") > before);
    }

    @Test
    public void theOrderGoesToWeChatAndStaysUnpaidUntilTheTestPaysIt() {
        TestSupport.login();
        // These are one-element arrays because Java lambdas capture only effectively final locals,
        // and the hook below must write into them.
        String[] prepay = new String[1];
        StubServer.Command[] order = new StubServer.Command[1];
        // order[0] holds what command returns, and it is set before any request comes. The lambda
        // calls it to build the answer and keeps the prepayId from that answer's data object, and
        // the finally block puts it back.
        order[0] = StubServer.command("1007", p -> {
            String answer = order[0].answer(p);
            prepay[0] = JSON.parseObject(answer).getJSONObject("data").getString("prepayId");
            return answer;
        });
        try {
            WxPayManager.getInstance(screen).startWxPay("vip_month", "vip", 38, 38, screen);
            // Taken right after startWxPay, the latest dialog is the loading dialog, so once it
            // closes the order call has finished.
            ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
            TestSupport.waitUntil(() -> !loading.isShowing());
        } finally {
            StubServer.command("1007", order[0]);
        }
        // No WeChat app answers: the refresh after pay finds the order unpaid.
        refresh();
        assertTrue(events.names.contains("pay_vip_success"));
        assertFalse(LocalUserStore.getInstance().isVip());

        // The prepay id caught by the 1007 hook is the one marked paid, so the next refresh finds
        // a paid order.
        StubServer.markPaid(prepay[0]);
        refresh();
        assertTrue(LocalUserStore.getInstance().isVip());
    }

    @Test
    public void aRefusedOrderClosesTheWaitAndShowsWhy() {
        WxPayManager.getInstance(screen).startWxPay("vip_month", "vip", 38, 38, screen);
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The wait needs both the pay_vip_err event and exactly one toast, since the two may come
        // in either order; a second toast keeps the condition false.
        TestSupport.waitUntil(() -> events.names.contains("pay_vip_err") && ShadowToast.shownToastCount() == 1);
        assertFalse(loading.isShowing() || LocalUserStore.getInstance().isVip());
    }
}

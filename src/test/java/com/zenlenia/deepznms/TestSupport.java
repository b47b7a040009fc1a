package com.zenlenia.deepznms;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.zenlenia.deepznms.activity.mine.LoginActivity;
import com.zenlenia.deepznms.ai.PayOrderFetcher;
import com.zenlenia.deepznms.data.AppConfigRequest;
import com.zenlenia.deepznms.db.LocalUserStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** What the app's tests share: a fresh user and server, waiting for answers, login and paying. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts the server stand-in and forgets the user a former test left in the app's singletons. */
    public static StubServer freshStart() {
        StubServer server = StubServer.start();
        LocalUserStore.getInstance().clear();
        return server;
    }

    /** Runs the main looper until the condition holds (answers come from other threads). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Logs in through the app's own login screen. */
    public static void login() {
        Activity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.m_phone_et)).setText("13800000000");
        ((EditText) screen.findViewById(R.id.m_password_et)).setText("secret");
        screen.findViewById(R.id.m_submit_tv).performClick();
        waitUntil(() -> LocalUserStore.getInstance().isLogin());
    }

    /** Logs in, orders VIP and pays the order (the test's own call), then refreshes the VIP state. */
    public static void becomeVip() {
        login();
        String[] prepay = new String[1];
        new PayOrderFetcher(BaseApplication.getInstance()).fetchProductOrder(new PayOrderFetcher.OrderCallback() {
            @Override
            public void onFailed(String err) {
                throw new AssertionError(err);
            }

            @Override
            public void onSuccess(String partnerId, String prepayId, String nonceStr, String timeStamp,
                                  String packageValue, String appId, String sign) {
                prepay[0] = prepayId;
            }
        }, 30, "vip_month", "VIP");
        waitUntil(() -> prepay[0] != null);
        StubServer.markPaid(prepay[0]);
        AppConfigRequest.getInstance(BaseApplication.getInstance()).request("payVip", null);
        waitUntil(() -> LocalUserStore.getInstance().isVip());
    }
}

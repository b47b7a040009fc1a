package com.zenlenia.deepznms;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.zenlenia.deepznms.activity.mine.LoginActivity;
import com.zenlenia.deepznms.ai.PayOrderFetcher;
import com.zenlenia.deepznms.data.AppConfigRequest;
import com.zenlenia.deepznms.db.LocalUserStore;
import com.zenlenia.deepznms.event.RefreshEvent;
import com.hwangjr.rxbus.Bus;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** What the app's tests share: a fresh user and server, waiting for answers, login and paying. */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Starts the server stand-in and forgets what a former test left in the app's singletons: the
     * user, and the screens still registered on the event bus.
     */
    public static StubServer freshStart() {
        StubServer server = StubServer.start();
        LocalUserStore.getInstance().clear();
        try {
            java.lang.reflect.Field subscribers = Bus.class.getDeclaredField("subscribersByType");
            subscribers.setAccessible(true);
            ((java.util.Map<?, ?>) subscribers.get(RxBus.get())).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return server;
    }

    /** {@link #freshStart()} before each test, and the server stopped after it. */
    public static class FreshStart extends ExternalResource {
        private StubServer server;

        @Override
        protected void before() {
            server = freshStart();
        }

        @Override
        protected void after() {
            server.stop();
        }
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

    /**
     * Logs in through the app's own login screen; it closes once the server has answered, and the
     * VIP state asked for at login ("userinfo") has come back too.
     */
    public static void login() {
        Events seen = new Events();
        Activity screen = signIn("13800000000", "secret");
        waitUntil(() -> screen.isFinishing() && seen.names.contains("userinfo"));
        RxBus.get().unregister(seen);
    }

    /** Types the phone and password into the login screen and taps sign-in; returns the screen. */
    public static Activity signIn(String phone, String password) {
        Activity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.m_phone_et)).setText(phone);
        ((EditText) screen.findViewById(R.id.m_password_et)).setText(password);
        screen.findViewById(R.id.m_submit_tv).performClick();
        return screen;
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

    /** Taps the right-hand (positive) button of the latest alert; returns the alert. */
    public static AlertDialog confirm() {
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return alert;
    }

    /** Records the names of the "refresh" events posted (until the next freshStart). */
    public static class Events {
        public final List<String> names = new ArrayList<>();

        public Events() {
            RxBus.get().register(this);
        }

        @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
        public void on(RefreshEvent event) {
            names.add(event.type);
        }
    }
}

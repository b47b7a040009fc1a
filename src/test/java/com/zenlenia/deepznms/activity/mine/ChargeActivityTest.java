/*
 * Robolectric tests for the VIP centre, ChargeActivity: the price list, its pages, the coupon
 * shown to logged-out users, buying, and what back leaves behind. open passes the start page as
 * the "index" extra and waits for the pager adapter, because the pages are built only after the
 * prices load. assertPrices reads the list in the first page and also checks the trial product
 * kept apart in SPUtils under "weekSubscribe". Tests swap server commands 1006 and 1302 and put
 * the previous handlers back in finally blocks. setUp clears the static loginPromptPending, which
 * the back test sets.
 */
package com.zenlenia.deepznms.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zenlenia.deepznms.AppConstants;
import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.TestSupport;
import com.zenlenia.deepznms.activity.HomeActivity;
import com.zenlenia.deepznms.db.LocalUserStore;
import com.zenlenia.deepznms.dialog.CouponDialog;
import com.zenlenia.deepznms.dialog.DiscountDialog;
import com.zenlenia.deepznms.dialog.PayDialog;
import com.zenlenia.deepznms.manager.bean.ChargeInfo;
import com.zenlenia.deepznms.utils.CommonSetting;
import com.zenlenia.deepznms.utils.SPUtils;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** The VIP centre: price list, pages, the coupon for logged-out users, back and its flags. */
@RunWith(RobolectricTestRunner.class)
public class ChargeActivityTest {
    /**
     * Replaced in every setUp; the asset test swaps it for a new one so tearDown stops a live
     * server.
     */
    private StubServer server;
    private TestSupport.Events events;

    @Before
    public void setUp() {
        server = TestSupport.freshStart();
        events = new TestSupport.Events();
        // Static flag set by system back on this screen; reset so each test starts without it.
        AppConstants.loginPromptPending = false;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static ChargeActivity open(int index) {
        ChargeActivity charge = Robolectric.buildActivity(ChargeActivity.class,
                new Intent().putExtra("index", index)).setup().get();
        // The pager has no adapter until the price list arrives, so taps before this would find no
        // pages.
        TestSupport.waitUntil(() -> ((ViewPager) charge.findViewById(R.id.viewpager)).getAdapter() != null);
        return charge;
    }

    /** The price list as shown: trial product left out, dearest first. */
    private static void assertPrices(ChargeActivity charge) {
        // The first page's root view is the price ListView.
        ListAdapter rows = ((ListView) charge.fragments.get(0).getView()).getAdapter();
        // Three rows are shown: the trial product is left out of the list.
        assertEquals(3, rows.getCount());
        // Rows are ordered dearest first, so ¥398 is row 0 and ¥38 is row 2.
        assertEquals("永久会员  ¥398", rows.getItem(0));
        assertEquals("月度会员  ¥38", rows.getItem(2));
        // The left-out trial product is saved here for the week offer.
        assertEquals("vip_week_trial", ((ChargeInfo) SPUtils.get("weekSubscribe", null)).getProductId());
    }

    @Test
    public void loggedOutUserGetsThePriceListAndTheCouponWhichIsKept() {
        // Index 1, as the home screen opens it: logged out, page 0 is the only page.
        ChargeActivity charge = open(1);
        assertPrices(charge);
        // Logged out, only one page is built even though index 1 was asked for.
        assertEquals(1, charge.fragments.size());
        assertEquals(View.GONE, charge.findViewById(R.id.m_fuel_bag_tv).getVisibility());

        // The coupon dialog appears after a delay, so one second of main-looper time is run first.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CouponDialog);
        Dialog coupon = ShadowDialog.getLatestDialog();
        assertEquals("确认协议并支付388元", ((TextView) coupon.findViewById(R.id.m_buy_tv)).getText().toString());
        // The coupon dialog offers no choice of payment rows.
        assertEquals(View.GONE, coupon.findViewById(R.id.m_wechat_ll).getVisibility());
        // Buying opens the agreement dialog first; confirming it posts "coupon_get" and then shows
        // a pay tip.
        coupon.findViewById(R.id.m_buy_tv).performClick();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertEquals("开通前请阅读《会员协议》", ((TextView) agreement.findViewById(R.id.m_xieyi_tv)).getText().toString());
        agreement.findViewById(R.id.m_sure_tv).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(events.names.contains("coupon_get"));
        // confirm returns the dialog it confirmed; kept to check that the next visit shows no new
        // one.
        Dialog payTip = TestSupport.confirm();
        // Logged out, the purchase stops with this toast and grants no VIP.
        TestSupport.waitUntil(() -> "请先登录后再购买".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(LocalUserStore.getInstance().isVip());

        // Next visit: the saved coupon is read back and offered, without asking the server.
        events.names.clear();
        open(0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(events.names.contains("coupon_get"));
        // The latest dialog is still the old pay tip, so the second visit showed no new dialog
        // while it posted "coupon_get".
        assertSame(payTip, ShadowDialog.getLatestDialog());
    }

    @Test
    public void withoutACouponTheVipCentreCloses() {
        // An array so the lambda can record that the coupon command was called.
        boolean[] asked = {false};
        StubServer.Command coupon = StubServer.command("1006", p -> {
            asked[0] = true;
            // Answers with an empty coupon list.
            return "{\"code\":200,\"coupo\":[]}";
        });
        try {
            ChargeActivity charge = open(0);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // With no coupon to offer, the screen closes after asking the server.
            TestSupport.waitUntil(() -> asked[0] && charge.isFinishing());
        } finally {
            StubServer.command("1006", coupon);
        }
    }

    /** Taps the product row at the position in the VIP centre's price list. */
    private static void tapProduct(ChargeActivity charge, int position) {
        ListView rows = (ListView) charge.fragments.get(0).getView();
        // Passes the row's child view, position and id so the list's item-click listener sees a
        // real tap.
        rows.performItemClick(rows.getChildAt(position), position, position);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aLoggedInUserBuysTheTappedProductAndALoggedOutUserIsAskedToLogIn() {
        ChargeActivity charge = open(0);
        tapProduct(charge, 0);
        // Logged out, a tap asks for confirmation and then leads to sign-in.
        TestSupport.confirm();
        assertEquals(PreLoginActivity.class.getName(),
                Shadows.shadowOf(charge).getNextStartedActivity().getComponent().getClassName());

        TestSupport.login();
        charge = open(1);
        // Arrays let the lambda record the order and call the previous handler, which pay[0] holds
        // once command returns.
        JSONObject[] order = new JSONObject[1];
        StubServer.Command[] pay = new StubServer.Command[1];
        pay[0] = StubServer.command("1302", p -> {
            // The request is cloned before it is passed on, so the recorded copy is what the app
            // sent.
            order[0] = (JSONObject) p.clone();
            return pay[0].answer(p);
        });
        try {
            // Row 2 is the ¥38 monthly product.
            tapProduct(charge, 2);
            Dialog choice = ShadowDialog.getLatestDialog();
            assertTrue(choice instanceof PayDialog);
            // The pay choice dialog offers both payment rows.
            assertEquals(View.VISIBLE, choice.findViewById(R.id.m_wx_ll).getVisibility());
            // The second payment row fails in tests, and the toast names the product that was not
            // paid.
            choice.findViewById(R.id.m_alipay_ll).performClick();
            TestSupport.waitUntil(() -> "支付服务不可用，「月度会员」未支付".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            StubServer.command("1302", pay[0]);
        }
        assertEquals("vip_month", order[0].getString("productId"));
        assertEquals("vip", order[0].getString("payType"));
        // The order carries the product id, the "vip" pay type and the price 38.
        assertEquals(38, order[0].getDoubleValue("price"), 0);
        assertFalse(LocalUserStore.getInstance().isVip());
    }

    @Test
    public void backSetsTheCouponFlagsOffersTheDiscountAtHomeAndTheDailyResetClearsThem() {
        // A home screen is started first, as the discount dialog is checked there.
        Robolectric.buildActivity(HomeActivity.class).setup();
        open(0).findViewById(R.id.m_back_iv).performClick();
        // The back icon only sets showCoupon; it neither posts "week_subscribe" nor sets the login
        // flag.
        assertTrue((Boolean) SPUtils.get("showCoupon", false));
        assertFalse(events.names.contains("week_subscribe") || AppConstants.loginPromptPending);

        ChargeActivity again = open(0);
        // System back, unlike the back icon, sets loginPromptPending and posts "week_subscribe",
        // and the discount dialog follows.
        again.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(again.isFinishing() && AppConstants.loginPromptPending);
        assertTrue(events.names.contains("week_subscribe"));
        Dialog discount = ShadowDialog.getLatestDialog();
        assertTrue(discount instanceof DiscountDialog);
        assertEquals("7天9.9元", ((TextView) discount.findViewById(R.id.m_discount_tv)).getText().toString());

        // A new day: the home screen's daily reset offers the week subscription again.
        CommonSetting.instance().setIsTodayFirst("2000-01-01");
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertFalse((Boolean) SPUtils.get("showCoupon", true));
    }

    @Test
    public void loggedInUserWhoIsNotVipGetsThePriceList() {
        TestSupport.login();
        ChargeActivity charge = open(1);
        assertFalse(LocalUserStore.getInstance().isVip());
        // Logged in without VIP, both pages are built.
        assertEquals(2, charge.fragments.size());
        assertPrices(charge);
    }

    @Test
    public void vipUserGetsBothPagesTheTurningBannerAndNoCoupon() {
        TestSupport.becomeVip();
        ChargeActivity charge = open(1);
        ViewPager pager = charge.findViewById(R.id.viewpager);
        assertEquals(2, charge.fragments.size());
        // A VIP lands on page 1; tapping the svip row moves to page 0 and posts "coupon_index".
        assertEquals(1, pager.getCurrentItem());
        charge.findViewById(R.id.m_svip_ll).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertTrue(events.names.contains("coupon_index"));

        // The banner's first child holds its pages; after three seconds the second page is
        // showing.
        ViewGroup pages = (ViewGroup) ((ViewGroup) charge.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(2, pages.getChildCount());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, pages.getChildAt(1).getVisibility());
        // A VIP gets no coupon dialog.
        assertNull(ShadowDialog.getLatestDialog());
        charge.findViewById(R.id.m_back_iv).performClick();
        assertTrue(charge.isFinishing());
    }

    @Test
    public void withoutTheServerThePriceListComesFromTheAsset() {
        // With the server stopped the price request fails and the list comes from the bundled
        // asset; a new server is started for the tests that follow.
        server.stop();
        assertPrices(open(0));
        server = TestSupport.freshStart();
    }
}

/*
 * Drives the VIP discount, coupon, pay, share and notice dialogs inside Robolectric activities
 * while the stub server runs. Helpers show a dialog, click a view by id and drain the main looper
 * so posted work finishes, or read the next activity the app started. Dialogs that take a listener
 * write the chosen type into the shared chosen slot, and tests check that value and that the
 * dialog closed. Payment flows end unpaid, so tests assert the toast and that the user is still
 * not VIP.
 */
package com.zenlenia.deepznms.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import cn.iwgang.countdownview.CountdownView;
import com.google.gson.Gson;
import com.zenlenia.deepznms.AppConstants;
import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.TestSupport;
import com.zenlenia.deepznms.activity.mine.AddGroupActivity;
import com.zenlenia.deepznms.activity.mine.ChargeActivity;
import com.zenlenia.deepznms.activity.mine.PreLoginActivity;
import com.zenlenia.deepznms.db.LocalUserStore;
import com.zenlenia.deepznms.manager.bean.ChargeInfo;
import com.zenlenia.deepznms.network.bean.CouponInfos;
import com.zenlenia.deepznms.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The VIP, pay, share and notice dialogs. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private StubServer server;
    /**
     * One slot so listener lambdas can record a type; it stays 0 when nothing was chosen.
     */
    private final int[] chosen = {0};

    @Before
    public void setUp() {
        server = TestSupport.freshStart();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static FragmentActivity host() {
        // A fresh, fully set-up activity for each dialog.
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private static Intent next() {
        // Removes and returns the next started activity's intent, or null when none was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static <T extends Dialog> T show(T dialog) {
        dialog.show();
        return dialog;
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Runs whatever the click posted to the main looper before the test asserts.
        ShadowLooper.idleMainLooper();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void discountCardCountsDownTenMinutesAcrossOpeningsAndPayEndsUnpaid() {
        // The VIP centre keeps the trial product aside; the discount dialog offers it.
        ChargeActivity charge = Robolectric.buildActivity(ChargeActivity.class).setup().get();
        // The charge screen loads its products from the stub server. Waiting for the pager's
        // adapter lets them arrive before the discount dialog opens.
        TestSupport.waitUntil(() -> ((ViewPager) charge.findViewById(R.id.viewpager)).getAdapter() != null);
        long before = System.currentTimeMillis();
        DiscountDialog dialog = show(new DiscountDialog(charge));
        // Opening stores an end time 600,000 ms (ten minutes) ahead. Bounding it by the clock
        // before and after show checks that it was taken from now.
        long end = (Long) SPUtils.get("discount_endtime", 0L);
        assertTrue(end >= before + 600000 && end <= System.currentTimeMillis() + 600000);
        assertTrue(AppConstants.discountDialogShowing);
        // The offer stays hidden until the main looper runs, and then it is shown.
        assertEquals(View.GONE, dialog.findViewById(R.id.m_discount_ll).getVisibility());
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.m_discount_ll).getVisibility());
        assertEquals("7天9.9元", text(dialog, R.id.m_discount_tv));
        long left = ((CountdownView) dialog.findViewById(R.id.m_coupon_time_tv)).getRemainTime();
        // The countdown starts just under ten minutes, since the end time was set moments earlier.
        assertTrue(left > 590000 && left <= 600000);
        click(dialog, R.id.m_close_iv);
        assertFalse(AppConstants.discountDialogShowing);

        // Reopened: the same window; a tap on the dialog or outside it skips the gif.
        dialog = show(new DiscountDialog(charge));
        // An end time still in the future is kept, so the countdown carries on across openings.
        assertEquals(end, (long) (Long) SPUtils.get("discount_endtime", 0L));
        dialog.findViewById(R.id.root).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.m_discount_ll).getVisibility());
        dialog.dismiss();
        // An end time in the past is replaced by a new ten-minute window when the dialog opens.
        SPUtils.put("discount_endtime", before - 1);
        dialog = show(new DiscountDialog(charge));
        assertTrue((Long) SPUtils.get("discount_endtime", 0L) >= before + 600000);
        // A touch at negative coordinates falls outside the dialog and also shows the offer at
        // once.
        dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, -50f, -50f, 0));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.m_discount_ll).getVisibility());

        // Pay: login first, then the agreements, then the order, which stays unpaid.
        click(dialog, R.id.m_pay_tv);
        // Not logged in, confirming the prompt opens PreLoginActivity. After logging in, pay opens
        // the agreement dialog instead.
        TestSupport.confirm();
        assertEquals(PreLoginActivity.class.getName(), next().getComponent().getClassName());
        TestSupport.login();
        click(dialog, R.id.m_pay_tv);
        Dialog agreement = ShadowDialog.getLatestDialog();
        TextView links = agreement.findViewById(R.id.m_xieyi_tv);
        assertEquals("开通前请阅读《会员协议》和《续费协议》", links.getText().toString());
        ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class)[1].onClick(links);
        // The second clickable span is the renewal agreement, and its page is titled through the
        // "title" extra.
        assertEquals("续费协议", next().getStringExtra("title"));
        click(agreement, R.id.m_sure_tv);
        assertFalse(dialog.isShowing());
        // Confirming the agreements closes the discount dialog, and the order ends unpaid, with
        // the 周会员 product named in the toast.
        TestSupport.waitUntil(() -> "支付服务不可用，「周会员」未支付".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(LocalUserStore.getInstance().isVip());
    }

    @Test
    public void couponDialogOffersWeChatToALoggedInBuyerOfAOneOffProduct() {
        TestSupport.login();
        CouponDialog dialog = new CouponDialog(host());
        // A price of 198 less a coupon of 10 gives the 188 on the buy button. isSubscribe '0'
        // marks a one-off product.
        dialog.setChargeInfo(new Gson().fromJson("{title:'年度会员',promotionPrice:'198',isSubscribe:'0'}", ChargeInfo.class));
        dialog.setCouponInfos(new Gson().fromJson("{price:'10'}", CouponInfos.class));
        dialog.setListener(type -> chosen[0] = type);
        show(dialog);
        assertEquals("确认协议并支付188元", text(dialog, R.id.m_buy_tv));
        click(dialog, R.id.m_wechat_ll);
        // Choose WeChat, tick the agreement and then buy: the listener gets type 1 and the dialog
        // closes.
        click(dialog, R.id.m_choice_iv);
        click(dialog, R.id.buy_cl);
        assertEquals(1, chosen[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void payDialogShowsWeChatOnlyToALoggedInUserOffChannelOne() {
        // The WeChat option is hidden when logged out, and for channel "1" even when logged in.
        assertEquals(View.GONE, show(new PayDialog(host())).findViewById(R.id.m_wx_ll).getVisibility());
        TestSupport.login();
        assertEquals(View.GONE, show(new PayDialog(host(), "1")).findViewById(R.id.m_wx_ll).getVisibility());
        PayDialog dialog = new PayDialog(host());
        dialog.setItemsClickListener(type -> chosen[0] = type);
        click(show(dialog), R.id.m_wx_ll);
        assertEquals(1, chosen[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void shareAsksForStorageFirst() {
        FragmentActivity host = host();
        AppOpsManager ops = host.getSystemService(AppOpsManager.class);
        // Setting the all-files app-op to ignored means the share dialog lacks storage access.
        shadowOf(ops).setMode("android:manage_external_storage", Process.myUid(), host.getPackageName(), AppOpsManager.MODE_IGNORED);
        ShareDialog dialog = new ShareDialog(host);
        dialog.setShareType(1);
        dialog.setListener(type -> chosen[0] = type);
        // Share type 1 labels the link item 文件.
        assertEquals("文件", text(show(dialog), R.id.m_link_tv));
        click(dialog, R.id.m_poster_ll);
        TestSupport.confirm();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, next().getAction());
        // While access is missing, the poster tap leads to the settings screen and nothing reaches
        // the listener.
        assertEquals(0, chosen[0]);
        // Once access is allowed, tapping the link item passes type 3 and closes the dialog.
        shadowOf(ops).setMode("android:manage_external_storage", Process.myUid(), host.getPackageName(), AppOpsManager.MODE_ALLOWED);
        click(dialog, R.id.m_link_ll);
        assertEquals(3, chosen[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noticeShowsTheRulesOrTheViolationsAndLeadsToCustomerService() {
        NoticeDialog dialog = new NoticeDialog(host());
        dialog.setType(1);
        // Type 1 shows the platform rules, and its button starts no activity.
        assertTrue(text(show(dialog), R.id.m_tip_tv).startsWith("本平台始终拥护"));
        click(dialog, R.id.m_sure_tv);
        assertNull(next());
        // A dialog with neither type nor violation count set shows the default warning text.
        assertEquals("您的账号存在违规，请注意违规3次后账号即将封禁。", text(show(new NoticeDialog(host())), R.id.m_tip_tv));
        dialog = new NoticeDialog(host());
        dialog.setType(2);
        // Type 2 with 3 violations asks the user to contact service. Its button opens
        // AddGroupActivity with the service page in the "url" extra.
        dialog.setViolations(3);
        assertEquals("您的账号存在违规，请联系客服解封", text(show(dialog), R.id.m_tip_tv));
        click(dialog, R.id.m_sure_tv);
        Intent web = next();
        assertEquals(AddGroupActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://service.example/kefu/", web.getStringExtra("url"));
    }
}

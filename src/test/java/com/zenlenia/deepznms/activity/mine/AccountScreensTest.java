/*
 * Robolectric tests for the account screens: sign-in, logout, the about page, the customer service
 * web page, settings, auto-renew records and the profile. Each test gets its own StubServer from
 * TestSupport.freshStart, and tearDown stops it. open builds an activity through its whole
 * start-up. click taps a view, runs the main looper and pops the next started activity, so each
 * test can assert which screen a tap leads to. TestSupport.Events records the names of posted
 * events, and tests clear it right before the step they check. A test that swaps a server command
 * keeps the handler StubServer.command returns and puts it back in a finally block, so later tests
 * get the normal answers.
 */
package com.zenlenia.deepznms.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlenia.deepznms.AppConstants;
import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.TestSupport;
import com.zenlenia.deepznms.activity.HomeActivity;
import com.zenlenia.deepznms.db.LocalUserStore;
import com.zenlenia.deepznms.event.RefreshEvent;
import com.zenlenia.deepznms.network.bean.SubscribeBean;
import com.zenlenia.deepznms.network.personal.PersonalActivity;
import com.zenlenia.deepznms.utils.CommonConfig;
import com.zenlenia.deepznms.utils.CommonSetting;
import com.zenlenia.deepznms.utils.SPUtils;
import com.hwangjr.rxbus.RxBus;
import com.umeng.socialize.bean.SHARE_MEDIA;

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

import java.io.File;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** Sign-in, about, customer service, settings, subscriptions and profile screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * Replaced in every setUp and stopped in tearDown.
     */
    private StubServer server;
    /**
     * Collects posted event names; earlier posts stay in it until a test calls names.clear().
     */
    private TestSupport.Events events;

    @Before
    public void setUp() {
        server = TestSupport.freshStart();
        events = new TestSupport.Events();
    }

    @After
    public void tearDown() {
        // appChannel is a static that the about test sets; clearing it here keeps the channel from
        // carrying into later tests run in the same JVM.
        AppConstants.appChannel = "";
        server.stop();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume, so views and listeners
        // exist before a test touches them.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent());
    }

    private static Intent next() {
        // getNextStartedActivity removes the intent it returns, so each call sees the next start
        // or null once none are left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Clicks the view and returns the class name of the screen it started (null for none). */
    private static String click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Runs the work the click posted, so a screen started from a posted runnable is recorded
        // before next() looks for it.
        ShadowLooper.idleMainLooper();
        Intent next = next();
        // null lets a caller ignore taps that only show a toast or dialog.
        return next == null ? null : next.getComponent().getClassName();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void preLoginAsksForTheTickAndSignsInWithWhatWeChatAnswers() {
        PreLoginActivity pre = open(PreLoginActivity.class);
        // The first tap on sign-in opens a dialog; confirm_tv in the latest dialog is tapped to
        // accept it.
        click(pre, R.id.sign_weixin_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv).performClick();
        // The sign-in stand-in answers as when WeChat is not installed; the screen waits for an answer.
        assertEquals("请先安装微信！", ShadowToast.getTextOfLatestToast());
        // With no sign-in answer yet, the screen must stay open.
        assertFalse(pre.isFinishing());

        pre = open(PreLoginActivity.class);
        Map<String, String> wx = new HashMap<>();
        wx.put("name", "微信用户");
        wx.put("unionid", "union-1");
        wx.put("gender", "男");
        wx.put("iconurl", "");
        // Calls the listener directly with a map shaped like the social sign-in result; an empty
        // icon URL must not stop the sign-in.
        pre.authListener.onComplete(SHARE_MEDIA.WEIXIN, 0, wx);
        // Sign-in finishes off the main thread, so the test polls until the store reports a login.
        TestSupport.waitUntil(() -> LocalUserStore.getInstance().isLogin());
        assertEquals("微信用户", LocalUserStore.getInstance().userName);
        assertTrue(pre.isFinishing());

        pre = open(PreLoginActivity.class);
        assertEquals(HelpActivity.class.getName(), click(pre, R.id.privacy));
        // Choosing the other sign-in method also closes this screen, which the next assert checks.
        assertEquals(LoginActivity.class.getName(), click(pre, R.id.sign_other_btn));
        assertTrue(pre.isFinishing());
        pre = open(PreLoginActivity.class);
        // Cleared so the assertion sees only what the exit tap posts.
        events.names.clear();
        click(pre, R.id.exitBtn);
        assertTrue(pre.isFinishing() && events.names.contains("userinfo"));
        pre = open(PreLoginActivity.class);
        // A refresh event tagged "login_complete" closes an open sign-in screen; idling delivers
        // it on the main looper.
        RxBus.get().post("refresh", new RefreshEvent("login_complete"));
        ShadowLooper.idleMainLooper();
        assertTrue(pre.isFinishing());
    }

    @Test
    public void logoutForgetsTheVipAndEachPhoneIsItsOwnAccountWithTheFirstPassword() {
        TestSupport.becomeVip();
        // Kept to prove that the next sign-in switches to a different user.
        String buyer = LocalUserStore.getInstance().userId;
        click(open(SetActivity.class), R.id.m_out_login_tv);
        // Logging out forgets the buyer's VIP, even when the next user's VIP state cannot be had.
        events.names.clear();
        // Command 1001 answers a 500 error during the second sign-in; the returned previous
        // handler is restored in the finally block.
        StubServer.Command config = StubServer.command("1001", p -> "{\"code\":500,\"message\":\"服务繁忙\"}");
        try {
            Activity screen = TestSupport.signIn("13022223333", "other");
            // Both the screen closing and the "login" event come asynchronously, so the wait
            // checks them together.
            TestSupport.waitUntil(() -> screen.isFinishing() && events.names.contains("login"));
        } finally {
            StubServer.command("1001", config);
        }
        assertNotEquals(buyer, LocalUserStore.getInstance().userId);
        assertFalse(LocalUserStore.getInstance().isVip());

        // Clears the stored user so the next sign-in starts from logged out.
        LocalUserStore.getInstance().clear();
        // 13800000000 is the phone that becomeVip's account shows in the profile test; a password
        // other than the one it was first given is refused.
        Activity wrong = TestSupport.signIn("13800000000", "guess");
        TestSupport.waitUntil(() -> "登录失败：密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused sign-in leaves the screen open and nobody logged in.
        assertFalse(wrong.isFinishing() || LocalUserStore.getInstance().isLogin());
    }

    @Test
    public void aboutRowsOpenTheirScreensAndThreeQuickLogoTapsShowTheChannel() {
        AboutActivity about = open(AboutActivity.class);
        assertEquals("版本号：1.0", text(about, R.id.m_version_num_tv));
        // Logged out and with an empty channel, the publicity row is hidden.
        assertEquals(View.GONE, about.findViewById(R.id.m_publicity_ll).getVisibility());
        // rows and screens pair by index; the last three rows all lead to HelpActivity.
        int[] rows = {R.id.m_personal_ll, R.id.m_contact_ll, R.id.m_eva_ll, R.id.m_feedback_ll, R.id.m_log_ll,
                R.id.icp_tv, R.id.m_privacy_ll, R.id.m_user_statement_ll};
        Class<?>[] screens = {PersonalActivity.class, ContactActivity.class, EvaActivity.class, FeedBackActivity.class,
                LogActivity.class, HelpActivity.class, HelpActivity.class, HelpActivity.class};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(screens[i].getName(), click(about, rows[i]));
        }
        click(about, R.id.m_version_ll);
        assertEquals("已是最新版!", ShadowToast.getTextOfLatestToast());
        // Advances the main looper five seconds before the logo taps.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        click(about, R.id.logo);
        click(about, R.id.logo);
        // shownToastCount counts every toast so far: the version toast is the 1, two logo taps add
        // none, and the third tap adds the second.
        assertEquals(1, ShadowToast.shownToastCount());
        click(about, R.id.logo);
        assertEquals(2, ShadowToast.shownToastCount());

        TestSupport.login();
        // With a user logged in and a non-empty channel, the blocked row shows and the publicity
        // row leads to PublicityActivity.
        AppConstants.appChannel = "oppo";
        about = open(AboutActivity.class);
        assertEquals(View.VISIBLE, about.findViewById(R.id.blocked_ll).getVisibility());
        assertEquals(PublicityActivity.class.getName(), click(about, R.id.m_publicity_ll));
        PublicityActivity publicity = open(PublicityActivity.class);
        assertEquals("算法备案公示", text(publicity, R.id.m_title_tv));
        click(publicity, R.id.m_back_iv);
        assertTrue(publicity.isFinishing());
    }

    @Test
    public void customerServicePageStaysInsideAndAnswersTheJsBridge() {
        AddGroupActivity page = open(AddGroupActivity.class);
        WebView web = page.findViewById(R.id.webView1);
        // With no "url" extra the page loads its default address.
        assertEquals("http://service.example/kefu/", shadowOf(web).getLastLoadedUrl());
        page = open(AddGroupActivity.class, new Intent().putExtra("url", "http://service.example/group"));
        web = page.findViewById(R.id.webView1);
        assertEquals("http://service.example/group", shadowOf(web).getLastLoadedUrl());
        // Handing a link to the page's WebViewClient loads it in the same WebView rather than
        // leaving the app.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://service.example/next");
        assertEquals("http://service.example/next", shadowOf(web).getLastLoadedUrl());

        ((AddGroupActivity.GroupJsBridge) shadowOf(web).getJavascriptInterface("GroupHandler")).jointQQ("k", "d", "KEY1");
        // The bridge call above starts a view intent whose data ends with the URL-encoded
        // "k=KEY1", the key passed as the third argument.
        Intent qq = next();
        assertTrue(qq.getDataString().startsWith("mqqopensdkapi://") && qq.getDataString().endsWith("k%3DKEY1"));
        // While the WebView can go back, the back icon steps back in the page and leaves the
        // screen open; once it cannot, back closes the screen.
        shadowOf(web).setCanGoBack(true);
        click(page, R.id.m_back_iv);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());
        shadowOf(web).setCanGoBack(false);
        click(page, R.id.m_back_iv);
        assertTrue(page.isFinishing());
    }

    @Test
    public void settingsRowsAndClearCacheKeepTheBundledTrack() throws Exception {
        SetActivity set = open(SetActivity.class);
        // Logged out, the logout and unregister rows are hidden.
        assertEquals(View.GONE, set.findViewById(R.id.m_out_login_tv).getVisibility());
        assertEquals(View.GONE, set.findViewById(R.id.m_unregister_ll).getVisibility());
        click(set, R.id.m_help_ll);
        // The help row shows this toast instead of starting a screen when the needed app is
        // missing.
        assertEquals("请安装或更新到最新版微信!", ShadowToast.getTextOfLatestToast());
        assertEquals(BillsActivity.class.getName(), click(set, R.id.m_bill_ll));
        assertEquals(AboutActivity.class.getName(), click(set, R.id.m_about_ll));
        assertEquals(SubscribeRecordActivity.class.getName(), click(set, R.id.m_subscribe_ll));

        File image = new File(CommonConfig.getImagePath(), "a.png");
        // mkdirs returns true only when it creates the folder, so this also requires the image
        // folder to be absent before clearing.
        assertTrue(image.getParentFile().mkdirs() && image.createNewFile());
        // A preferences entry in "chat_data2" that the cache clear must remove.
        set.getSharedPreferences("chat_data2", Context.MODE_PRIVATE).edit().putString("k", "v").commit();
        click(set, R.id.m_clear_ll);
        TestSupport.confirm();
        assertEquals("清除缓存成功!", ShadowToast.getTextOfLatestToast());
        assertFalse(image.exists());
        // Clearing keeps the bundled track non-empty in the music folder and the background music
        // name unchanged.
        assertTrue(new File(CommonConfig.getMusicPath(), "diamond.mp3").length() > 0);
        assertEquals("免费音乐", CommonSetting.instance().getBackgroundMusicName());
        assertFalse(set.getSharedPreferences("chat_data2", Context.MODE_PRIVATE).contains("k"));
    }

    @Test
    public void loggedInSettingsLogOutWithdrawConsentAndReset() throws Exception {
        TestSupport.login();
        SetActivity set = open(SetActivity.class);
        // Logged in, the unregister row leads to UnregisterActivity.
        assertEquals(UnregisterActivity.class.getName(), click(set, R.id.m_unregister_ll));
        events.names.clear();
        click(set, R.id.m_out_login_tv);
        assertFalse(LocalUserStore.getInstance().isLogin());
        // Logout both closes settings and posts "stop_play" and "userinfo".
        assertTrue(set.isFinishing() && events.names.containsAll(Arrays.asList("stop_play", "userinfo")));

        TestSupport.login();
        set = open(SetActivity.class);
        click(set, R.id.m_withdraw_ll);
        TestSupport.confirm();
        Intent next = next();
        assertEquals(WithDrawLoginActivity.class.getName(), next.getComponent().getClassName());
        // NEW_TASK with CLEAR_TASK starts the withdraw screen as the only task, dropping the
        // screens behind it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        // The default passed is true, so the assertion fails if the key was removed instead of set
        // to false.
        assertFalse((Boolean) SPUtils.get("agree_permission", true));
        assertFalse(LocalUserStore.getInstance().isLogin());

        // Reset empties this app's folders and starts it again.
        TestSupport.login();
        set = open(SetActivity.class);
        // A file in the cache folder that the reset must delete.
        File cached = new File(set.getCacheDir(), "x");
        assertTrue(cached.createNewFile());
        click(set, R.id.m_reset_ll);
        TestSupport.confirm();
        assertFalse(LocalUserStore.getInstance().isLogin());
        assertFalse(cached.exists());
        // After the reset the app starts over at HomeActivity.
        assertEquals(HomeActivity.class.getName(),
                next().getComponent().getClassName());
    }

    @Test
    public void autoRenewIsListedShownAndCancelledThroughTheServer() {
        SubscribeRecordActivity list = open(SubscribeRecordActivity.class);
        // Before buying VIP the record list is empty.
        assertEquals(0, ((ListView) list.findViewById(R.id.m_subscribe_lv)).getAdapter().getCount());
        TestSupport.becomeVip();
        list = open(SubscribeRecordActivity.class);
        ListView rows = list.findViewById(R.id.m_subscribe_lv);
        // Records load asynchronously, so the test waits for the single auto-renew row.
        TestSupport.waitUntil(() -> rows.getAdapter().getCount() == 1);
        rows.performItemClick(null, 0, 0);
        Intent detail = next();
        // The row tap starts the detail screen with the record under "subscribe"; the same intent
        // then opens it.
        SubscribeBean sign = (SubscribeBean) detail.getSerializableExtra("subscribe");
        QuitSubscribeActivity quit = open(QuitSubscribeActivity.class, detail);
        assertEquals("自动续费状态：已开启", text(quit, R.id.m_status_tv));
        assertEquals("会员续费预计扣费时间：" + sign.deducttime, text(quit, R.id.m_vip_endtime_tv));
        // Remaining days run from today to deducttime; a deducttime ten days ahead shows
        // "续费剩余时间：10天".
        assertEquals("续费剩余时间：" + ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(sign.deducttime)) + "天",
                text(quit, R.id.m_vip_day_tv));
        click(quit, R.id.m_subscribe_tv);
        TestSupport.confirm();
        // Cancelling asks the server, and the screen closes only after it answers.
        TestSupport.waitUntil(quit::isFinishing);
        assertEquals("订阅已取消", ShadowToast.getTextOfLatestToast());
        ListView again = open(SubscribeRecordActivity.class).findViewById(R.id.m_subscribe_lv);
        TestSupport.waitUntil(() -> again.getAdapter().getCount() == 1);
        // Reopening the list shows status "0", so the cancel is stored on the server, not only on
        // screen.
        assertEquals("0", ((SubscribeBean) again.getAdapter().getItem(0)).status);

        // Off and past its day: nothing left, and the button leads to the VIP centre.
        sign.status = "0";
        // 2000-01-01 is in the past, yet the remaining days show 0 rather than a negative count.
        sign.deducttime = "2000-01-01";
        quit = open(QuitSubscribeActivity.class, new Intent().putExtra("subscribe", sign));
        assertEquals("续费剩余时间：0天", text(quit, R.id.m_vip_day_tv));
        assertEquals("开通会员", text(quit, R.id.m_subscribe_tv));
        assertEquals(ChargeActivity.class.getName(), click(quit, R.id.m_subscribe_tv));
    }

    @Test
    public void profileIsSavedThroughTheServerAndLogoutEndsVip() {
        UserInfoActivity info = open(UserInfoActivity.class);
        // Logged out, the phone field holds the bind prompt text.
        assertEquals("绑定手机号", text(info, R.id.m_phone_et));
        // Saving without a phone is refused with a toast before any name check.
        click(info, R.id.m_save_tv);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        TestSupport.becomeVip();
        info = open(UserInfoActivity.class);
        assertEquals("13800000000", text(info, R.id.m_phone_et));
        EditText name = info.findViewById(R.id.m_username_et);
        // An empty name is refused even with a phone bound.
        name.setText("");
        click(info, R.id.m_save_tv);
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        name.setText("小明");
        events.names.clear();
        click(info, R.id.m_save_tv);
        // The save goes through the server; the success toast, the screen closing and the
        // "userinfo" event follow its answer.
        TestSupport.waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(info.isFinishing() && events.names.contains("userinfo"));

        info = open(UserInfoActivity.class);
        // Tapping the phone field opens BindMobileActivity with type "mobile".
        info.findViewById(R.id.m_phone_et).performClick();
        Intent bind = next();
        assertEquals(BindMobileActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("mobile", bind.getStringExtra("type"));
        info = open(UserInfoActivity.class);
        // The title's right button logs out and clears login, VIP and the stored VIP end time.
        click(info, R.id.m_right_tv);
        assertTrue(info.isFinishing());
        assertFalse(LocalUserStore.getInstance().isLogin() || LocalUserStore.getInstance().isVip());
        assertEquals("", CommonSetting.instance().getVipEndTime());
    }
}

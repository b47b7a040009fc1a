/*
 * Drives HomeActivity under Robolectric. Each test runs against a StubServer that setUp gets from
 * TestSupport.freshStart and tearDown stops. Tests open the home screen through launch(), which
 * keeps its controller so that tearDown can destroy every home screen opened that way. Subscribers
 * on the RxBus "refresh" tag watch what the screen posts, and tests post on the same tag to drive
 * it. Delivery is on the main thread, so the main looper is idled before anything is read. Helpers
 * check which tab is highlighted, which page is shown, which screen was started and what was
 * logged under a tag.
 */
package com.zenlenia.deepznms.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dmcbig.mediapicker.entity.Media;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.zenlenia.deepznms.AppConstants;
import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.TestSupport;
import com.zenlenia.deepznms.activity.camera.CropActivity;
import com.zenlenia.deepznms.activity.mine.ChargeActivity;
import com.zenlenia.deepznms.dialog.ConfirmDialog;
import com.zenlenia.deepznms.event.RefreshEvent;
import com.zenlenia.deepznms.fragment.MineFragment;
import com.zenlenia.deepznms.fragment.VideoFragment;
import com.zenlenia.deepznms.utils.CommonConfig;
import com.zenlenia.deepznms.utils.CommonSetting;
import com.zenlenia.deepznms.utils.SPUtils;
import com.zenlenia.deepznms.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Set in setUp and stopped in tearDown, so no server outlives a test.
     */
    private StubServer server;
    /**
     * Controllers of the home screens opened by launch(), in launch order. tearDown destroys them
     * all, and newIntentPicksTheTabAndPassesShowView reaches the first one as index 0.
     */
    private final List<ActivityController<HomeActivity>> screens = new ArrayList<>();

    /** Collects the "refresh" events the home screen posts for its pages. */
    public static class Events {
        /**
         * Holds events in delivery order. Handlers run on the main thread, so the list fills only
         * once the main looper is idled after a post.
         */
        public final List<RefreshEvent> seen = new ArrayList<>();

        @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("refresh")})
        public void onRefresh(RefreshEvent event) {
            seen.add(event);
        }
    }

    /** Builds the screen that the home screen starts on "login" at once, as the system would. */
    public static class StartsOnLogin {
        /**
         * Must be set before the object is registered, because the handler reads the started
         * screens from it.
         */
        HomeActivity home;
        /**
         * Both fields stay null until a "login" refresh event arrives; other event types are
         * ignored.
         */
        Intent started;
        Activity screen;

        @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("refresh")})
        public void onRefresh(RefreshEvent event) {
            if (event.type.equals("login")) {
                // Read inside the handler, right as login is announced, so the start comes off the
                // queue before anything else runs. The ChargeActivity is then built from that very
                // intent, extras included.
                started = shadowOf(home).getNextStartedActivity();
                screen = Robolectric.buildActivity(ChargeActivity.class, started).setup().get();
            }
        }
    }

    @Before
    public void setUp() {
        server = TestSupport.freshStart();
    }

    @After
    public void tearDown() {
        // Destroyed screens leave the event bus.
        screens.forEach(ActivityController::destroy);
        server.stop();
    }

    private HomeActivity launch() {
        // setup() runs create, start and resume. The idle then runs what the screen posted to the
        // main looper meanwhile, so the test sees the settled screen.
        screens.add(Robolectric.buildActivity(HomeActivity.class).setup());
        ShadowLooper.idleMainLooper();
        // The controller just added is the last in the list, so this returns the screen built
        // here.
        return screens.get(screens.size() - 1).get();
    }

    private static String opened(Activity from) {
        // getNextStartedActivity takes the start off Robolectric's queue, so each call sees a
        // later start; null means nothing more was started.
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static void assertTab(HomeActivity home, int index) {
        // The five tabs in bar order, home at 0 to mine at 4. The three arrays are indexed alike.
        int[] texts = {R.id.m_home_tv, R.id.m_create_tv, R.id.m_video_tv, R.id.m_assistant_tv, R.id.m_mine_tv};
        int[] icons = {R.id.m_home_iv, R.id.m_create_iv, R.id.m_video_iv, R.id.m_assistant_iv, R.id.m_mine_iv};
        int[] checked = {R.mipmap.icon_home_checked, R.mipmap.icon_creator_checked, R.mipmap.icon_video_checked,
                R.mipmap.icon_private_assistant_checked, R.mipmap.icon_mine_checked};
        assertEquals(index, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
        for (int i = 0; i < texts.length; i++) {
            // The selected tab's label must be white, and every other label c_817c95.
            int colour = home.getResources().getColor(i == index ? R.color.white : R.color.c_817c95);
            assertEquals(colour, ((TextView) home.findViewById(texts[i])).getCurrentTextColor());
            // Compares the resource each icon was created from. Only the selected tab may show its
            // checked icon: for index 4, tabs 0 to 3 must show anything but theirs.
            int icon = shadowOf(((ImageView) home.findViewById(icons[i])).getDrawable()).getCreatedFromResId();
            assertEquals(i == index, icon == checked[i]);
        }
    }

    private static Fragment shown(HomeActivity home) {
        ViewPager pager = home.findViewById(R.id.viewpager);
        // Asks the adapter for the item at the current position; callers check only the type it
        // returns.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    @Test
    public void tabsTappedOrSwipedHighlightTheirPage() {
        HomeActivity home = launch();
        assertTab(home, 0);
        Events events = new Events();
        // Registered after launch, so only events from the taps below are collected.
        RxBus.get().register(events);
        home.findViewById(R.id.m_video_ll).performClick();
        assertTrue(shown(home) instanceof VideoFragment);
        home.findViewById(R.id.m_mine_ll).performClick();
        ShadowLooper.idleMainLooper();
        // Unregistered before the assertions, so the collector leaves the bus even if one of them
        // fails.
        RxBus.get().unregister(events);
        assertTab(home, 4);
        assertTrue(shown(home) instanceof MineFragment);
        // The first delivered event is the mine tab's, so the video tap posted none on this tag.
        assertEquals("to_mine", events.seen.get(0).type);
        // A swipe to the right goes back one page.
        ViewPager pager = home.findViewById(R.id.viewpager);
        pager.beginFakeDrag();
        // A drag to the right of 80% of the pager's width moves from page 4 back to 3, and the bar
        // highlight follows the pager.
        pager.fakeDragBy(pager.getWidth() * 0.8f);
        pager.endFakeDrag();
        ShadowLooper.idleMainLooper();
        assertTab(home, 3);
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws InterruptedException {
        HomeActivity home = launch();
        home.onBackPressed();
        // The first press only warns.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // The screen reads the wall clock.
        Thread.sleep(2100);
        // Reset so that the next assertion proves a new toast appeared, not the one above.
        ShadowToast.reset();
        // More than two seconds later, the press counts as a first press again.
        home.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // The third press comes within two seconds of the second and finishes the screen.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void aNewDayResetsTheDailyFlagsAndReportsRetention() {
        // Both stored dates lie in the past, so the launch treats today as a new day.
        CommonSetting.instance().setIsTodayFirst("2000-01-01");
        CommonSetting.instance().setIsRetainFirst("2000-01-01");
        // Daily values that the new day must reset.
        SPUtils.put("SignStatus", true);
        SPUtils.put("vip_coupon", "c1");
        SPUtils.put("RemoveCopyExtraction", 2);
        CommonSetting.instance().setExtractTextNum(5);
        // Cleared so that only logs from this launch are searched.
        ShadowLog.clear();
        launch();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, CommonSetting.instance().getIsTodayFirst());
        // Each default passed to get differs from the expected value, so every assertion proves a
        // write and not a missing key.
        assertEquals(false, SPUtils.get("SignStatus", true));
        assertEquals("", SPUtils.get("vip_coupon", "x"));
        assertEquals(0, SPUtils.get("RemoveCopyExtraction", 9));
        assertEquals(0, SPUtils.get("extract_text_num", 9));
        // The retention report shows up as an "exit" entry under the EventReporter log tag.
        assertTrue(reported("EventReporter", "exit"));
    }

    private static boolean reported(String tag, String msg) {
        // Only an exact message match under this one tag counts.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void newIntentPicksTheTabAndPassesShowView() {
        HomeActivity home = launch();
        Events events = new Events();
        RxBus.get().register(events);
        // Delivered to the screen already running, instead of launching another.
        screens.get(0).newIntent(new Intent().putExtra("index", 3).putExtra("showView", 2));
        ShadowLooper.idleMainLooper();
        RxBus.get().unregister(events);
        assertTab(home, 3);
        // The value of "showView" arrives as the value of the first event, which is of type
        // "to_create".
        assertEquals("to_create", events.seen.get(0).type);
        assertEquals(2, events.seen.get(0).value);
    }

    @Test
    public void refreshEventsMoveTheBarAndThePage() {
        HomeActivity home = launch();
        View bar = home.findViewById(R.id.m_bottom_ll);
        // Each post is followed by an idle, because the screen's handler runs on the main looper.
        RxBus.get().post("refresh", new RefreshEvent("keyboard_open"));
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, bar.getVisibility());
        RxBus.get().post("refresh", new RefreshEvent("keyboard_close"));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, bar.getVisibility());
        RefreshEvent index = new RefreshEvent("home_index");
        // For "home_index", the tab to select is taken from the event's value.
        index.value = 1;
        RxBus.get().post("refresh", index);
        ShadowLooper.idleMainLooper();
        assertTab(home, 1);
    }

    private static void allFiles(int mode) {
        // Sets the all-files access app-op for this app's uid and package, which decides whether
        // the screen may use external storage.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class)).setMode(
                "android:manage_external_storage", Process.myUid(), RuntimeEnvironment.getApplication().getPackageName(), mode);
    }

    @Test
    public void firstRunReportsActivationAndWithoutStorageMakesOnlyTheCacheUntilSdcardEvent() {
        // Storage access is denied before launch.
        allFiles(AppOpsManager.MODE_IGNORED);
        ShadowLog.clear();
        HomeActivity home = launch();
        // A first run reports "login", and not the retention "exit".
        assertTrue(reported("EventReporter", "login"));
        assertFalse(reported("EventReporter", "exit"));
        // On a first run, both day marks hold the same day.
        assertEquals(CommonSetting.instance().getIsTodayFirst(), CommonSetting.instance().getIsRetainFirst());
        // Without storage access only the temporary directory is made, and the config directory is
        // not.
        assertTrue(new File(CommonConfig.getTmpPath()).isDirectory());
        assertFalse(new File(CommonConfig.getConfPath()).exists());
        // The first run also opens the VIP centre.
        assertEquals(ChargeActivity.class.getName(), opened(home));
        allFiles(AppOpsManager.MODE_ALLOWED);
        // Once access is granted, "init_sdcard" makes the config directory and opens the VIP
        // centre again.
        RxBus.get().post("refresh", new RefreshEvent("init_sdcard"));
        ShadowLooper.idleMainLooper();
        assertTrue(new File(CommonConfig.getConfPath()).isDirectory());
        assertEquals(ChargeActivity.class.getName(), opened(home));
        ShadowLog.clear();
        // A second launch in the same test is no longer a first run, so "login" is not reported.
        launch();
        assertFalse(reported("EventReporter", "login"));
    }

    @Test
    public void loginOpensTheVipCentreWithTheChannelAndTheUsersVipState() {
        HomeActivity home = launch();
        // Drops the VIP centre start made by the launch itself, so the start read at login is the
        // one under test.
        opened(home);
        // A visit before login leaves the product list cached, so the VIP centre builds its pages at once.
        ViewPager pages = Robolectric.buildActivity(ChargeActivity.class).setup().get().findViewById(R.id.viewpager);
        TestSupport.waitUntil(() -> pages.getAdapter() != null);
        StartsOnLogin system = new StartsOnLogin();
        system.home = home;
        RxBus.get().register(system);
        // Cleared so that the assertion below proves login sets the channel again.
        AppConstants.appChannel = "";
        ShadowLog.clear();
        // Login posts the "login" refresh event that the registered StartsOnLogin handles.
        TestSupport.login();
        assertEquals(ChargeActivity.class.getName(), system.started.getComponent().getClassName());
        // The user is not VIP: the price list comes before the fuel-bag page.
        assertEquals(2, ((ViewPager) system.screen.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals(Utils.getAppChannel(), AppConstants.appChannel);
        assertTrue(reported("EventReporter", "register"));
    }

    @Test
    public void pickedImageGoesToCropping() {
        HomeActivity home = launch();
        opened(home);
        ConfirmDialog.show(home);
        // Confirming the dialog starts the media picker for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv).performClick();
        Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
        ArrayList<Media> picked = new ArrayList<>();
        picked.add(new Media("/sdcard/Pictures/a.jpg"));
        // One image picked under "select_result" is passed on as the crop screen's "imagePath".
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("select_result", picked));
        Intent crop = shadowOf(home).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals("/sdcard/Pictures/a.jpg", crop.getStringExtra("imagePath"));
        // A cancelled pick with no data shows the file error toast instead.
        shadowOf(home).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertEquals("视频文件出错，请重新选择文件！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void invalidVersionAsksToLeaveAndTheCheckRuns() {
        // Marked invalid before launch, so the screen shows its leave dialog at start.
        SPUtils.put("version_valid", false);
        HomeActivity home = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.invalid_version),
                ((TextView) dialog.findViewById(R.id.message_tv)).getText().toString());
        // The version check run at start writes true back once it finishes.
        TestSupport.waitUntil(() -> (boolean) SPUtils.get("version_valid", false));
    }
}

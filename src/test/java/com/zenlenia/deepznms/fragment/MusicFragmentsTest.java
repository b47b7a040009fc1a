/*
 * Tests the background-music picker, SelectBgmActivity. Its online-music fragment turns categories
 * from the stub server into tabs, each page a BgMusicSelectFragment list, and chosen tracks are
 * followed back to the one-click video screen. page() looks a list up in the picker's child
 * fragment manager by the tag FragmentPagerAdapter gives its pages. row() idles the main looper
 * briefly so the list is laid out before a row is read. labelAndSentMusic() intercepts the stub's
 * 1075 command to capture what the storyboard submits, then puts the previous handler back.
 */
package com.zenlenia.deepznms.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.flyco.tablayout.SlidingTabLayout;
import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.TestSupport;
import com.zenlenia.deepznms.activity.tuiwen.CartoonTweetActivity;
import com.zenlenia.deepznms.activity.tuiwen.SelectBgmActivity;
import com.zenlenia.deepznms.activity.tuiwen.StoryboardActivity;
import com.zenlenia.deepznms.activity.tuiwen.StoryboardActivityTest;
import com.zenlenia.deepznms.adapter.manager.MusicPlayerManager;
import com.zenlenia.deepznms.network.bean.BgMusicItem;
import com.zenlenia.deepznms.task.DownloadTask;
import com.zenlenia.deepznms.utils.CommonSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.time.Duration;
import java.util.List;

import stubserver.StubServer;

/** OnlineMusicFragment's tabs of BgMusicSelectFragment lists, in SelectBgmActivity (tracks by test: 1, 2). */
@RunWith(RobolectricTestRunner.class)
public class MusicFragmentsTest {
    private StubServer server;
    private FragmentActivity host;
    /**
     * Kept so each one-click flow can destroy its screen when done.
     */
    private ActivityController<CartoonTweetActivity> oneClick;

    @Before
    public void setUp() {
        server = TestSupport.freshStart();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void open() {
        host = Robolectric.buildActivity(SelectBgmActivity.class).setup().get();
        // Pages exist only after the catalogue has loaded, so the test waits for the first one.
        TestSupport.waitUntil(() -> page(0) != null);
    }

    /** The page as the picker's own fragment manager holds it. */
    private BgMusicSelectFragment page(int position) {
        Fragment picker = host.getSupportFragmentManager().findFragmentById(R.id.m_container_fl);
        return (BgMusicSelectFragment) picker.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp + ":" + position);
    }

    private ListView tracks() {
        return page(0).getView().findViewById(R.id.anchors_list);
    }

    private View row(int position) {
        // 100 ms of looper time lets the list lay out and apply pending row changes before a row
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return tracks().getChildAt(position);
    }

    /** A tap on a track a second after the last (quicker ones only toast). */
    private void tap(int position) throws InterruptedException {
        // The one-second pause keeps each tap clear of the too-fast check.
        Thread.sleep(1000);
        tracks().performItemClick(row(position), position, position);
    }

    @Test
    public void categoriesBecomeTabsAndNoMusicClearsTheChoice() {
        // A saved track name with music switched on is the state in which the first track starts
        // highlighted.
        CommonSetting.instance().setBackgroundMusicName("晨光");
        CommonSetting.instance().setIsBackgroundMusic(true);
        open();
        SlidingTabLayout tabs = host.findViewById(R.id.tl_1);
        assertEquals(3, tabs.getTabCount());
        assertEquals("动感", tabs.getTitleView(1).getText().toString());
        // The first track starts highlighted; leaving the page clears it.
        assertEquals(0xFFEDEBFF, ((ColorDrawable) row(0).getBackground()).getColor());
        ((ViewPager) host.findViewById(R.id.vp)).setCurrentItem(1);
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) row(0).getBackground()).getColor());

        // The picker's view made again loads again, with its pages in the new pager.
        Fragment picker = host.getSupportFragmentManager().findFragmentById(R.id.m_container_fl);
        // Detaching and reattaching destroys and rebuilds the picker's view, which loads the
        // catalogue again and places new pages in the new pager.
        host.getSupportFragmentManager().beginTransaction().detach(picker).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(picker).commitNow();
        TestSupport.waitUntil(() -> host.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
        assertEquals(3, ((SlidingTabLayout) host.findViewById(R.id.tl_1)).getTabCount());
        assertEquals(host.findViewById(R.id.vp), page(0).getView().getParent());

        // Events records what the app reports from here on. "No music" sends one event named
        // music, clears the name, switches music off and closes the picker.
        TestSupport.Events events = new TestSupport.Events();
        page(1).getView().findViewById(R.id.m_no_music_tv).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("music"), events.names);
        assertEquals("", CommonSetting.instance().getBackgroundMusicName());
        assertTrue(!CommonSetting.instance().getIsBackgroundMusic() && host.isFinishing());
    }

    @Test
    public void aFailedCatalogueShowsTheTip() {
        // With the server stopped before launch the catalogue fails and the tip shows. A new
        // server is started so tearDown has one to stop.
        server.stop();
        host = Robolectric.buildActivity(SelectBgmActivity.class).setup().get();
        TestSupport.waitUntil(() -> host.findViewById(R.id.fail_tip).getVisibility() == View.VISIBLE);
        server = TestSupport.freshStart();
    }

    /** The one-click screen (AI一键成片) as the home screen opens it, with a script. */
    private void openOneClick() {
        // key2 carries the script text the screen starts with.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CartoonTweetActivity.class).putExtra("key2", "春天来了。");
        oneClick = Robolectric.buildActivity(CartoonTweetActivity.class, intent).setup();
        // Waits for the screen's list adapter before the screen is used.
        TestSupport.waitUntil(() -> oneClick.get().getBinding().recyclerView.getAdapter() != null);
    }

    /** The music picker, opened from the one-click screen. */
    private void openPicker() {
        oneClick.get().getBinding().bgmButton.performClick();
        // The picker is built from the intent the one-click screen sent, so it starts with the
        // same extras.
        host = Robolectric.buildActivity(SelectBgmActivity.class, shadowOf(oneClick.get()).getNextStartedActivity()).setup().get();
        TestSupport.waitUntil(() -> page(0) != null);
    }

    /** The one-click screen's music label, and the bgMusic of the video that its storyboard then asks for. */
    private String labelAndSentMusic() {
        CartoonTweetActivity screen = oneClick.get();
        JSONObject[] sent = {null};
        StubServer.Command[] make = {null};
        // command returns the handler it replaces. The wrapper records the synthRequest, then lets
        // that handler answer, and the finally block puts it back.
        make[0] = StubServer.command("1075", p -> {
            sent[0] = p.getJSONObject("synthRequest");
            return make[0].answer(p);
        });
        try {
            screen.getBinding().generateButton.performClick();
            // Generating starts the storyboard. It is built from that intent, and its edit button
            // finishes it once the video is requested.
            TestSupport.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
            StoryboardActivity storyboard = Robolectric.buildActivity(StoryboardActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
            storyboard.findViewById(R.id.tv_edit).performClick();
            TestSupport.waitUntil(storyboard::isFinishing);
            // The works list that it opens is left unopened.
            shadowOf(storyboard).getNextStartedActivity();
        } finally {
            StubServer.command("1075", make[0]);
        }
        String label = screen.getBinding().bgmText.getText().toString();
        oneClick.destroy();
        // For example "林间 " followed by the track's URL when the forest track was chosen.
        return label + " " + sent[0].getString("bgMusic");
    }

    @Test
    public void tracksChosenEachWayReachTheOneClickScreenAndTheVideo() throws Exception {
        TestSupport.becomeVip();
        openOneClick();
        openPicker();
        // With all-files access refused, a tap on a paid track shows an AlertDialog and starts no
        // download.
        StoryboardActivityTest.allFiles(host, AppOpsManager.MODE_ERRORED);
        // The item is read before tapping so its download task can be looked up afterwards.
        BgMusicItem forest = (BgMusicItem) tracks().getItemAtPosition(2);
        tap(2);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertNull(MusicPlayerManager.getInstance().findTask(forest));

        // The free track has no download: a tap chooses it, with nothing to decode.
        StoryboardActivityTest.allFiles(host, AppOpsManager.MODE_ALLOWED);
        ((BgMusicItem) tracks().getItemAtPosition(0)).name = "免费音乐";
        tap(0);
        assertEquals("免费音乐", CommonSetting.instance().getBackgroundMusicName());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A tap downloads the track, the next decodes it and makes it the music.
        tap(2);
        // The first tap only downloads; the test waits until the task reports Finished.
        TestSupport.waitUntil(() -> MusicPlayerManager.getInstance().findTask(forest).status == DownloadTask.Status.Finished);
        TestSupport.Events events = new TestSupport.Events();
        tap(2);
        // The second tap opens the decoding dialog. A third tap at once, under a second later,
        // only toasts.
        assertEquals("解码中...", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message_tv)).getText().toString());
        tracks().performItemClick(row(2), 2, 2);
        assertEquals("请不要快速点击", ShadowToast.getTextOfLatestToast());
        // Idling the looper in steps lets decoding post its results until the music event arrives.
        TestSupport.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !events.names.isEmpty();
        });
        assertEquals(List.of("music"), events.names);
        // Decoding leaves an .mp3 file beside the downloaded one.
        assertTrue(new File(MusicPlayerManager.getInstance().findTask(forest).path + ".mp3").exists());
        assertEquals("林间 " + forest.url, labelAndSentMusic());

        // With the music switched off, a track marked before its download is used once downloaded.
        openOneClick();
        openPicker();
        // "No music" from the picker sets the one-click label to 无.
        page(0).getView().findViewById(R.id.m_no_music_tv).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("无", oneClick.get().getBinding().bgmText.getText().toString());
        openPicker();
        BgMusicItem breeze = (BgMusicItem) tracks().getItemAtPosition(1);
        // The download is started, then the track is tapped before it finishes. Once downloaded it
        // is chosen, and the picker finishes with result code 1001.
        row(1).findViewById(R.id.download_btn).performClick();
        tap(1);
        TestSupport.waitUntil(host::isFinishing);
        assertEquals(1001, shadowOf(host).getResultCode());
        assertEquals("微风 " + breeze.url, labelAndSentMusic());

        // The button of a downloaded track uses it.
        openOneClick();
        openPicker();
        // Track 2 was downloaded earlier in this test, so its button chooses it at once and closes
        // the picker.
        row(2).findViewById(R.id.download_btn).performClick();
        assertTrue(host.isFinishing());
        assertEquals("林间 " + forest.url, labelAndSentMusic());
    }
}

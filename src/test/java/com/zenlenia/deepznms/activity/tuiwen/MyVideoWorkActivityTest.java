/*
 * Robolectric tests for the works list screen, run against a stub server that each test starts
 * fresh and stops afterwards. makeWorks creates video tasks through the account API, one request
 * at a time, so the newest work is always the last one made. Pull gestures are sent to the refresh
 * layout to load further pages or to reload. Rows are read back through the adapter, and toasts
 * show how the screen answers taps, failures and the per-item menu.
 */
package com.zenlenia.deepznms.activity.tuiwen;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.TestSupport;
import com.zenlenia.deepznms.adapter.rv.WorkAdapter;
import com.zenlenia.deepznms.ai.AccountApi;
import com.zenlenia.deepznms.callback.ResponseCallback;
import com.zenlenia.deepznms.event.RefreshEvent;
import com.zenlenia.deepznms.network.bean.WorkTaskBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyVideoWorkActivityTest {
    private StubServer server;
    private ActivityController<MyVideoWorkActivity> controller;

    @Before
    public void setUp() {
        server = TestSupport.freshStart();
        // The controller is only built here, not set up, so each test decides when onCreate runs;
        // the second test logs in and makes works first.
        controller = Robolectric.buildActivity(MyVideoWorkActivity.class);
    }

    @After
    public void tearDown() {
        controller.destroy();
        server.stop();
    }

    /** Video tasks made on the server as StoryboardActivity makes them; work n is "作品n。". */
    private static void makeWorks(int count) {
        // Each post is waited on before the next one is sent, so work i is created before work i+1
        // and the last one made is the newest.
        for (int i = 0; i < count; i++) {
            boolean[] done = {false};
            AccountApi.post(RuntimeEnvironment.getApplication(), "1075", Map.of("synthRequest", Map.of("text", "作品" + i + "。")),
                    new ResponseCallback() {
                        @Override
                        public void onSuccess(String answer) {
                            done[0] = true;
                        }
                    });
            TestSupport.waitUntil(() -> done[0]);
        }
    }

    private static WorkAdapter works(MyVideoWorkActivity screen) {
        return (WorkAdapter) screen.getBinding().recyclerView.getAdapter();
    }

    private static WorkTaskBean work(MyVideoWorkActivity screen, int position) {
        return works(screen).getItem(position);
    }

    private static View row(MyVideoWorkActivity screen, int position) {
        return StoryboardActivityTest.row(screen.getBinding().recyclerView, position);
    }

    /** A finger pulled up over the end of the list. */
    private static void pullUp(MyVideoWorkActivity screen) {
        // Scrolling to the last row first puts the list at its end, so the upward drag below is
        // taken as a pull for the next page.
        row(screen, works(screen).getItemCount() - 1);
        // Down at y=200 and up at y=20 nine ms later is a 180 px upward drag; pullDown sends the
        // same drag the other way.
        screen.getBinding().refreshLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 200, 0));
        screen.getBinding().refreshLayout.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 10, 20, 0));
    }

    /** A finger pulled down over the top of the list. */
    private static void pullDown(MyVideoWorkActivity screen) {
        row(screen, 0);
        screen.getBinding().refreshLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        screen.getBinding().refreshLayout.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 10, 200, 0));
    }

    @Test
    public void worksAreListedPagedAndTheGeneratingNewestIsPolled() throws InterruptedException {
        MyVideoWorkActivity screen = controller.setup().get();
        // Logged out nothing is asked (the server would refuse with a message).
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(0, works(screen).getItemCount());
        TestSupport.login();
        screen.getBinding().reloadView.performClick();
        TestSupport.waitUntil(() -> works(screen).getItemCount() == 1);
        // An empty list still holds one row, the placeholder, so a count of 1 here is that row and
        // not a work.
        assertEquals("暂无作品", ((TextView) ((ViewGroup) row(screen, 0)).getChildAt(0)).getText().toString());

        makeWorks(45);
        RxBus.get().post("refresh", new RefreshEvent("REFRESH_WORK_LIST"));
        // 45 works load in pages of 20, newest first, so position 0 holds 作品44。.
        TestSupport.waitUntil(() -> works(screen).getItemCount() == 20);
        assertEquals("作品44。", work(screen, 0).getTaskName());
        // The newest was generating when listed: page 1 is polled until it is not.
        TestSupport.waitUntil(() -> work(screen, 0).isError());
        // Only the newest was polled, so the work below it still shows as generating.
        assertTrue(work(screen, 1).isGenerating());

        // A later page that fails is asked for again by the next pull.
        StubServer.Command[] list = {null};
        // The handler for 1031 answers 500 once and reinstalls the command that StubServer.command
        // returned, so the second pull gets the real page 2.
        list[0] = StubServer.command("1031", p -> {
            StubServer.command("1031", list[0]);
            return "{\"code\":500,\"message\":\"繁忙\"}";
        });
        pullUp(screen);
        TestSupport.waitUntil(() -> ShadowToast.showedToast("繁忙"));
        pullUp(screen);
        TestSupport.waitUntil(() -> works(screen).getItemCount() == 40);
        // Two pages give 40 rows, and position 39 is work 44 − 39 = 5.
        assertEquals("作品5。", work(screen, 39).getTaskName());
        // After a refresh every page is reached again, up to the last.
        pullDown(screen);
        TestSupport.waitUntil(() -> works(screen).getItemCount() == 20);
        pullUp(screen);
        TestSupport.waitUntil(() -> works(screen).getItemCount() == 40);
        pullUp(screen);
        // The third page holds the last 5 works, which gives 45 rows, and position 44 is work 0.
        TestSupport.waitUntil(() -> works(screen).getItemCount() == 45);
        assertEquals("作品0。", work(screen, 44).getTaskName());
    }

    @Test
    public void tapsAndMenuFollowTheWorkState() {
        TestSupport.login();
        makeWorks(2);
        MyVideoWorkActivity screen = controller.setup().get();
        // Waiting for the newest to be in error means the polling has settled, and row 1 stays
        // generating.
        TestSupport.waitUntil(() -> works(screen).getItemCount() == 2 && work(screen, 0).isError());
        row(screen, 1).performClick();
        assertEquals("生成中，请耐心等待", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        row(screen, 1).findViewById(R.id.iv_more).performClick();
        assertEquals("生成中，请耐心等待", ShadowToast.getTextOfLatestToast());
        row(screen, 0).performClick();
        // A tap on a finished work names its id in the toast, because this server makes no video.
        assertEquals("本地服务不合成视频;" + work(screen, 0).getId(), ShadowToast.getTextOfLatestToast());

        row(screen, 0).findViewById(R.id.iv_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rename_tv).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        EditText name = rename.findViewById(R.id.rename_et);
        // The rename dialog opens filled with the current name of the newest work.
        assertEquals("作品1。", name.getText().toString());
        name.setText("春游");
        rename.findViewById(R.id.submit_tv).performClick();
        TestSupport.waitUntil(() -> "重命名成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("春游", work(screen, 0).getTaskName());

        row(screen, 0).findViewById(R.id.iv_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_tv).performClick();
        TestSupport.waitUntil(() -> "删除成功!".equals(ShadowToast.getTextOfLatestToast()));
        // After the newest is deleted, the older work moves to the top.
        assertEquals("作品0。", work(screen, 0).getTaskName());
    }
}

/*
 * Drives the result screen the way the writing screens start it, then checks what its first tab
 * shows once the text comes back. launch builds the start intent with launchWithoutModels from a
 * bare activity and opens the intent that activity fires. page reads a tab fragment's result view.
 * result lets the looper run and then polls that text. Every test runs under the FreshStart rule.
 * The history test also follows the saved record through the history list and its detail screen,
 * and back to the create screen.
 */
package com.zenlenia.deepznms.activity.creater;

import static com.zenlenia.deepznms.activity.creater.AICreateActivityTest.click;
import static com.zenlenia.deepznms.activity.creater.AICreateActivityTest.open;
import static com.zenlenia.deepznms.activity.creater.AICreateActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.TestSupport;
import com.zenlenia.deepznms.db.AppDatabase;
import com.zenlenia.deepznms.network.bean.ParamsInfos;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;


@RunWith(RobolectricTestRunner.class)
public class ResultShowActivityTest {
    @Rule
    public final TestSupport.FreshStart freshStart = new TestSupport.FreshStart();

    /** Opens the result screen as the writing screens do, for a text under that key. */
    static FragmentActivity launch(String key, String content) {
        // Only content is set on the params. The screen receives the text through them, and the
        // key goes in separately.
        ParamsInfos params = new ParamsInfos();
        params.content = content;
        // A plain Activity is enough as the sender, because only the intent it records through its
        // shadow is used.
        Activity from = Robolectric.setupActivity(Activity.class);
        ResultShowActivity.launchWithoutModels(from, key, params);
        return (FragmentActivity) open(ResultShowActivity.class, shadowOf(from).getNextStartedActivity());
    }

    static String page(FragmentActivity screen, int tab) {
        // Tabs are found by their index among the support fragment manager's fragments, so index 0
        // is the first fragment added. The fragment's view must already exist, or getView returns
        // null and the cast call fails.
        View page = screen.getSupportFragmentManager().getFragments().get(tab).getView();
        return ((TextView) page.findViewById(R.id.m_result_tv)).getText().toString();
    }

    /** Lets the 800 ms pass and waits until the first tab's text ends with the given end. */
    static String result(FragmentActivity screen, String end) {
        // The looper is idled once, before polling. The wait then checks the ending rather than
        // any non-empty text, so a partly shown result does not end it early.
        ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);
        TestSupport.waitUntil(() -> page(screen, 0).endsWith(end));
        return page(screen, 0);
    }

    @Test
    public void oneTabResultIsKeptInHistoryAndOpenedAgain() {
        TestSupport.login();
        FragmentActivity screen = launch("1012", "写一首诗");
        // With only one tab the tab strip stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.stl_top).getVisibility());
        String written = "【结果】\n\n写一首诗";
        assertEquals(written, result(screen, "诗"));

        // The record is written without the test waiting for it. Waiting until the database holds
        // one with this exact content keeps the history list from being read while still empty.
        TestSupport.waitUntil(() -> AppDatabase.getDatabase().getRecords().stream().anyMatch(r -> r.content.equals(written)));
        Activity history = open(HistoryRecordsActivity.class, new Intent());
        ListView rows = history.findViewById(R.id.m_list_lv);
        // The history adapter's first item is the recorded text itself.
        assertEquals(written, rows.getAdapter().getItem(0));
        shadowOf(rows).performItemClick(0);
        Activity record = open(ShowHistoryRecordsActivity.class, shadowOf(history).getNextStartedActivity());
        assertEquals(written, text(record, R.id.show_history_records_text));
        click(record, R.id.show_history_records_btn);
        Intent again = shadowOf(record).getNextStartedActivity();
        assertEquals(AICreateActivity.class.getName(), again.getComponent().getClassName());
        // Reopening passes the whole recorded text back to AICreateActivity under the "key" extra.
        assertEquals(written, again.getStringExtra("key"));
    }

    @Test
    public void refusalsAreShownInTheTab() {
        // Before login the server's refusal text takes the result's place in the tab. After login,
        // key 1079 with a sensitive word gives the sensitive-word refusal instead.
        assertEquals("用户id不存在", result(launch("1012", "写一首诗"), "不存在"));
        TestSupport.login();
        assertEquals("内容包含敏感词：赌博", result(launch("1079", "写赌博"), "赌博"));
    }

    @Test
    public void backBeforeTheRequestSendsNothing() {
        TestSupport.login();
        FragmentActivity screen = launch("1012", "写一首诗");
        screen.onBackPressed();
        // The deadline is taken after back is pressed. The test then runs two seconds of looper
        // time and waits 500 ms of wall time, so a reply has time to arrive. The tab must still be
        // empty.
        long end = System.currentTimeMillis() + 500;
        assertTrue(screen.isFinishing());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        TestSupport.waitUntil(() -> System.currentTimeMillis() > end);
        assertEquals("", page(screen, 0));
    }
}

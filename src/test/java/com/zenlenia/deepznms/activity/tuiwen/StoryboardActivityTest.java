/*
 * Robolectric tests for the storyboard editor, which the screen opens through
 * StoryboardActivity.launch with one row per text. Clicking the tool buttons changes the adapter's
 * rows, and click reads back each row's words. Picture picking depends on the all-files storage
 * app-op, which allFiles sets. Submitting checks the work type, the words and sensitive words. On
 * success it posts a refresh, finishes the screen and opens the works list. row is shared with
 * MyVideoWorkActivityTest.
 */
package com.zenlenia.deepznms.activity.tuiwen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.TestSupport;
import com.zenlenia.deepznms.adapter.rv.StoryboardRVAdapter;
import com.zenlenia.deepznms.network.bean.StoryboardBean;
import com.zenlenia.deepznms.utils.SPUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class StoryboardActivityTest {
    @Rule
    public final TestSupport.FreshStart freshStart = new TestSupport.FreshStart();

    /** Grants or refuses the all-files storage permission. */
    public static void allFiles(Activity screen, int mode) {
        // The mode is set for this app's own uid and package, so the screen's permission check
        // sees it.
        shadowOf(screen.getSystemService(AppOpsManager.class)).setMode("android:manage_external_storage",
                Process.myUid(), screen.getPackageName(), mode);
    }

    /** The list's row at that position, scrolled to and laid out. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Idling the main looper for 100 ms lets the scroll and layout run; before that the holder
        // for an off-screen position is not bound.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the screen as CartoonTweetActivity does, one row per text. */
    private static StoryboardActivity open(String event, String... words) {
        ArrayList<StoryboardBean> rows = new ArrayList<>();
        for (String w : words) {
            StoryboardBean row = new StoryboardBean();
            row.setScreenWords(w);
            rows.add(row);
        }
        // A plain host activity calls launch, and the Intent it starts is used to build the real
        // screen, so the extras are the ones launch writes.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        StoryboardActivity.launch(host, String.join("", words), rows, null, event);
        return Robolectric.buildActivity(StoryboardActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private static View row(StoryboardActivity screen, int position) {
        return row((RecyclerView) screen.findViewById(R.id.rv), position);
    }

    private static StoryboardRVAdapter rows(StoryboardActivity screen) {
        return (StoryboardRVAdapter) ((RecyclerView) screen.findViewById(R.id.rv)).getAdapter();
    }

    /** Clicks the view, then gives the rows' words. */
    private static List<String> click(StoryboardActivity screen, int id) {
        screen.findViewById(id).performClick();
        List<String> words = new ArrayList<>();
        rows(screen).getData().forEach(row -> words.add(row.getScreenWords()));
        return words;
    }

    private static void submitEndsInTheWorksList(StoryboardActivity screen) {
        TestSupport.Events events = new TestSupport.Events();
        // The Events object is made before the click so it records the refresh and finish events
        // that the submit posts, in the order they are posted.
        click(screen, R.id.tv_edit);
        TestSupport.waitUntil(screen::isFinishing);
        assertEquals(List.of("REFRESH_WORK_LIST", "finish"), events.names);
        assertEquals(MyVideoWorkActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("任务创建完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oneClickStoryboardsBecomeAVideoTask() {
        TestSupport.login();
        // The one-click flow is type 3: no pictures needed.
        submitEndsInTheWorksList(open(StoryboardActivity.aiOneKeyMakeType, "第一句。", "第二句。"));
    }

    @Test
    public void rowsAreAddedDeletedAndMerged() {
        StoryboardActivity screen = open(null, "一", "二", "三");
        click(screen, R.id.add_up_tv);
        // Adding a row needs a selected row first, so this click only shows a toast.
        assertEquals("请选择分镜", ShadowToast.getTextOfLatestToast());
        row(screen, 1).performClick();
        // With row 1 (二) selected, the blank row goes in above it, and the next delete removes the
        // row at position 1, which is that blank.
        assertEquals(Arrays.asList("一", null, "二", "三"), click(screen, R.id.add_up_tv));
        click(screen, R.id.make_del_tv);
        row(screen, 2).performClick();
        assertEquals(Arrays.asList("一", "二", "三", null), click(screen, R.id.add_down_tv));
        // Add-below left the selection on 三, so the delete takes 三 and keeps the new blank row.
        assertEquals(Arrays.asList("一", "二", null), click(screen, R.id.make_del_tv));

        row(screen, 0).performClick();
        click(screen, R.id.make_up_tv);
        assertEquals("已经是开始了，无法向上合并", ShadowToast.getTextOfLatestToast());
        // Merging row 0 down joins 一 and 二 into 一二, which leaves [一二, blank].
        click(screen, R.id.make_down_tv);
        row(screen, 1).performClick();
        click(screen, R.id.make_down_tv);
        assertEquals("已经是最后了，无法向下合并", ShadowToast.getTextOfLatestToast());
        // Merging the last, blank row up adds nothing to 一二, so a single row remains.
        assertEquals(List.of("一二"), click(screen, R.id.make_up_tv));
    }

    @Test
    public void picturesArePickedIntoConsecutiveRowsShownAndCleared() {
        StoryboardActivity screen = open(null, "一", "二", "三");
        // With the app-op refused, the tap explains why the permission is needed and starts no
        // picker.
        allFiles(screen, AppOpsManager.MODE_ERRORED);
        row(screen, 1).findViewById(R.id.image_iv).performClick();
        // The reason for the permission is explained; no picker opens.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertNull(shadowOf(screen).getNextStartedActivity());

        allFiles(screen, AppOpsManager.MODE_ALLOWED);
        row(screen, 1).findViewById(R.id.image_iv).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(PickerActivity.class.getName(), pick.getComponent().getClassName());
        // The tap was on row 1 of 3, so at most 3 − 1 = 2 pictures can be picked, one for each row
        // from there down.
        assertEquals(2, pick.getIntExtra("max_select_count", 0));
        ArrayList<Media> picked = new ArrayList<>(List.of(new Media("/p/a.png"), new Media("/p/b.png")));
        shadowOf(screen).receiveResult(pick, 19901026, new Intent().putParcelableArrayListExtra("select_result", picked));
        // Picked pictures fill rows in order from the tapped row, so row 0 keeps no picture.
        assertNull(rows(screen).getItem(0).getPicUrl());
        assertEquals("/p/a.png", rows(screen).getItem(1).getPicUrl());
        assertEquals("/p/b.png", rows(screen).getItem(2).getPicUrl());

        row(screen, 2).findViewById(R.id.iv).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        row(screen, 2).findViewById(R.id.del_iv).performClick();
        // Deleting a picture sets it to the empty string, and the add-picture button shows again.
        assertEquals("", rows(screen).getItem(2).getPicUrl());
        assertEquals(View.VISIBLE, row(screen, 2).findViewById(R.id.image_iv).getVisibility());
    }

    @Test
    public void submitTypeRule() {
        TestSupport.login();
        // Type 1 (the novel flow, pictures painted elsewhere) needs a picture.
        click(open(null, "一句。"), R.id.tv_edit);
        assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());
        // Rows without words are dropped; with none left nothing is sent.
        click(open(StoryboardActivity.aiOneKeyMakeType, ""), R.id.tv_edit);
        assertEquals("文案不能为空", ShadowToast.getTextOfLatestToast());
        StoryboardActivity screen = open(StoryboardActivity.aiOneKeyMakeType, "这是赌博。");
        click(screen, R.id.tv_edit);
        // A sensitive word makes the server's answer name it, and the screen stays open.
        TestSupport.waitUntil(() -> "敏感词：赌博".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());

        // With the local painting setting it is type 2: no picture needed.
        SPUtils.put("painting_settings_local", true);
        submitEndsInTheWorksList(open(null, "一句。"));
    }
}

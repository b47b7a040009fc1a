/*
 * Tests the drawing screen's two-page pager, its text-to-image and image-to-image pages, and the
 * drawing history screen, against the test server. assertOn checks that the pager, each page
 * fragment's private flag and each fragment's lifecycle agree on which page is current. draw fills
 * a page's prompt, taps draw and idles. next waits for the screen to start an activity and takes
 * it. record asks the server for the draw records through AiDrawApi and returns the newest, so
 * started intents can be compared with what the server saved.
 */
package com.zenlenia.deepznms.activity.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.TestSupport;
import com.zenlenia.deepznms.activity.mine.ChargeActivity;
import com.zenlenia.deepznms.ai.AiDrawApi;
import com.zenlenia.deepznms.ai.AiDrawApiTest;
import com.zenlenia.deepznms.fragment.ImageToImageFragment;
import com.zenlenia.deepznms.fragment.TextToImageFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class AIDrawActivityTest {
    @Rule
    public final TestSupport.FreshStart freshStart = new TestSupport.FreshStart();

    @Test
    public void tabsSwitchPagesAndHistoryAndBackWork() {
        // setup takes the activity through create, start and resume, so the pager and both page
        // fragments exist.
        AIDrawActivity activity = Robolectric.buildActivity(AIDrawActivity.class).setup().get();
        assertEquals("AI绘画", ((TextView) activity.findViewById(R.id.m_title_tv)).getText().toString());
        ViewPager pager = activity.findViewById(R.id.viewpager);
        TextView textTab = activity.findViewById(R.id.m_text_to_image_tv);
        TextView imageTab = activity.findViewById(R.id.m_image_to_image_tv);
        assertOn(activity, 0);

        imageTab.performClick();
        ShadowLooper.idleMainLooper();
        assertOn(activity, 1);
        assertNull(textTab.getBackground());
        // The current tab gets the rect_purse_7 background, and the other tab's background is
        // cleared to null.
        assertEquals(R.drawable.rect_purse_7, shadowOf(imageTab.getBackground()).getCreatedFromResId());

        pager.setCurrentItem(0);   // a swipe back
        ShadowLooper.idleMainLooper();
        assertOn(activity, 0);
        assertNull(imageTab.getBackground());
        // Changing the page through the pager, rather than a tab click, must move the tab
        // backgrounds the same way.
        assertEquals(R.drawable.rect_purse_7, shadowOf(textTab.getBackground()).getCreatedFromResId());

        TextView history = activity.findViewById(R.id.m_right_tv);
        assertEquals("历史记录", history.getText().toString());
        history.performClick();
        // History opens AIDrawHistoryRecordsActivity.
        assertEquals(AIDrawHistoryRecordsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.m_back_iv).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void textToImageDrawsThePromptUntilTheFreeDrawingsAreUsed() {
        TestSupport.login();
        AIDrawActivity activity = Robolectric.buildActivity(AIDrawActivity.class).setup().get();
        View page = page(activity, 0);
        draw(page, "");
        // An empty prompt is refused locally with a toast.
        assertEquals("请输入画面描述", ShadowToast.getTextOfLatestToast());
        draw(page, "赌博的猫");
        // The sensitive-word refusal comes back without the test waiting for it, so the test polls
        // for the toast.
        TestSupport.waitUntil(() -> "内容包含敏感词，文本检测不通过！".equals(ShadowToast.getTextOfLatestToast()));
        for (int i = 0; i < 3; i++) {   // the free drawings of a user who is not VIP
            draw(page, "一只猫");
            Intent result = next(activity);
            assertEquals(AIDrawResultActivity.class.getName(), result.getComponent().getClassName());
            assertEquals("draw", result.getStringExtra("type"));
            assertEquals("一只猫", result.getStringExtra("TEXT"));
            // record is fetched after each draw, so every intent must carry the id and results of
            // the newest record.
            assertEquals(record(activity).getString("id"), result.getStringExtra("key"));
            assertEquals(record(activity).getString("results"), result.getStringExtra("TITLE"));
        }
        // A fourth draw goes to the charge screen with the "次数不足" toast.
        draw(page, "一只猫");
        assertEquals(ChargeActivity.class.getName(), next(activity).getComponent().getClassName());
        assertEquals("次数不足", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imageToImageUploadsThePickedPictureAndDrawsFromIt() throws Exception {
        TestSupport.login();
        AIDrawActivity activity = Robolectric.buildActivity(AIDrawActivity.class).setup().get();
        activity.findViewById(R.id.m_image_to_image_tv).performClick();
        ShadowLooper.idleMainLooper();
        View page = page(activity, 1);
        draw(page, "水彩");
        // Drawing before a picture is chosen is refused with a toast.
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.m_pick_tv).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(PickerActivity.class.getName(), pick.getComponent().getClassName());
        File picture = new File(activity.getFilesDir(), "cat.png");
        // The three bytes are only something to upload. The upload is checked by the saved
        // record's URL prefix, not by its content.
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        // Hands the screen a picker result holding one Media under "select_result", as the picker
        // would return it.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putParcelableArrayListExtra("select_result", new ArrayList<>(List.of(new Media(picture.getPath())))));
        draw(page, "水彩");
        Intent result = next(activity);
        assertEquals("水彩", result.getStringExtra("TEXT"));
        JSONObject record = record(activity);
        assertEquals(record.getString("id"), result.getStringExtra("key"));
        // The image URL must point at the upload path on the server named by the "deepznms.server"
        // property.
        assertTrue(record.getString("imageUrl").startsWith(System.getProperty("deepznms.server") + "/files/upload/image/"));
    }

    @Test
    public void historyShowsTheServersRefusalWhenLoggedOut() {
        AIDrawHistoryRecordsActivity history = Robolectric.buildActivity(AIDrawHistoryRecordsActivity.class).setup().get();
        TextView empty = history.findViewById(R.id.m_content_tv);
        // While logged out, the history's empty view shows the server's refusal text, which
        // arrives without the test waiting for it.
        TestSupport.waitUntil(() -> "用户id不存在".equals(empty.getText().toString()));
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    private static View page(AIDrawActivity activity, int position) {
        // The pager's fragments are looked up by the "android:switcher:<pager id>:<position>" tag.
        // The page must already be attached, or findFragmentByTag returns null.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position).getView();
    }

    private static void draw(View page, String prompt) {
        ((EditText) page.findViewById(R.id.m_prompt_et)).setText(prompt);
        page.findViewById(R.id.m_draw_tv).performClick();
        // Idling runs the work the tap posted before the test checks for toasts or started
        // activities.
        ShadowLooper.idleMainLooper();
    }

    private static Intent next(AIDrawActivity activity) {
        // peek leaves the intent in place for the get that follows. get then removes it, so each
        // call sees the next start.
        TestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The newest drawing record the server keeps. */
    private static JSONObject record(AIDrawActivity activity) {
        // answer turns the callback into the reply text. The newest record is element 0 of its
        // "data" array.
        return JSON.parseObject(AiDrawApiTest.answer(cb -> new AiDrawApi(activity).lmDrawRecord(new HashMap<>(), cb)))
                .getJSONArray("data").getJSONObject(0);
    }

    private static void assertOn(AIDrawActivity activity, int page) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(page, pager.getCurrentItem());
        Fragment text = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
        Fragment image = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1");
        // The image page's view must exist even while page 0 is current.
        assertNotNull(image.getView());
        // The private fields "selected" and "active" are read by reflection, so they must keep
        // these names.
        assertEquals(page == 0, (boolean) ReflectionHelpers.getField((TextToImageFragment) text, "selected"));
        assertEquals(page == 1, (boolean) ReflectionHelpers.getField((ImageToImageFragment) image, "active"));
        // Only the current page's fragment may be RESUMED.
        assertEquals(page == 0, text.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED);
        assertEquals(page == 1, image.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED);
    }
}

/*
 * Exercises AICreateActivity, where a writing request is typed or filled in and sent, together
 * with the ResultShowActivity pages it opens. A TestSupport.FreshStart rule wraps each test. The
 * static helpers here open screens, tap views and list rows, read text and read started screens,
 * and each one idles the main looper so that posted work has run; OriginalSetActivityTest reuses
 * them. The model list arrives asynchronously, so tests wait until the grid shows models before
 * acting.
 */
package com.zenlenia.deepznms.activity.creater;

import static com.zenlenia.deepznms.TestSupport.confirm;
import static com.zenlenia.deepznms.activity.creater.ResultShowActivityTest.page;
import static com.zenlenia.deepznms.activity.creater.ResultShowActivityTest.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.hwangjr.rxbus.RxBus;
import com.sunfusheng.marqueeview.MarqueeView;
import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.TestSupport;
import com.zenlenia.deepznms.activity.camera.CropActivity;
import com.zenlenia.deepznms.activity.mine.ChargeActivity;
import com.zenlenia.deepznms.activity.mine.PreLoginActivity;
import com.zenlenia.deepznms.data.DataManager;
import com.zenlenia.deepznms.event.RefreshEvent;
import com.zenlenia.deepznms.network.bean.ModelBean;
import com.zenlenia.deepznms.utils.SPUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import stubserver.StubServer;


@RunWith(RobolectricTestRunner.class)
public class AICreateActivityTest {
    @Rule
    public final TestSupport.FreshStart freshStart = new TestSupport.FreshStart();

    static Activity open(Class<?> screen, Intent intent) {
        // asSubclass throws ClassCastException for a class that is not an Activity. The idle then
        // runs what setup posted.
        Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void clickRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Measured 1000 pixels wide with unbounded height and then laid out, so the row at this
        // position gets a view holder. Without that, findViewHolderForAdapterPosition returns null
        // and the click throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 1000, list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static String started(Activity screen) {
        // Throws NullPointerException if nothing was started, so use it only where a start is
        // expected.
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    static String shownModels(Activity screen) {
        GridView grid = screen.findViewById(R.id.m_model_gv);
        StringBuilder names = new StringBuilder();
        // No adapter until the models are in.
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            // Names are joined by single spaces, so two models read as "A B"; an empty grid gives
            // "".
            names.append(((ModelBean) grid.getAdapter().getItem(i)).getPlateName()).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void requestIsWrittenByTheTwoDefaultModels() {
        // Logged in first, so create goes straight to the results.
        TestSupport.login();
        Activity screen = open(AICreateActivity.class, new Intent().putExtra("key", "写一首春天的诗"));
        TestSupport.waitUntil(() -> !shownModels(screen).isEmpty());
        // The counter shows the request's length of 7 characters, out of 500.
        assertEquals("7/500", text(screen, R.id.m_size_tv));
        assertEquals("通用模型 创意模型", shownModels(screen));

        click(screen, R.id.m_create_tv);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // The started intent's "key" extra is "1012", not the request typed in.
        assertEquals("1012", intent.getStringExtra("key"));
        FragmentActivity shown = (FragmentActivity) open(ResultShowActivity.class, intent);
        // The first page heads the request with the first model's name in brackets.
        assertEquals("【通用模型】\n\n写一首春天的诗", result(shown, "诗"));
        // The second page fills in later, so the test waits for it.
        TestSupport.waitUntil(() -> page(shown, 1).endsWith("诗"));
        assertEquals("【创意模型】\n\n写一首春天的诗", page(shown, 1));
        ViewGroup tabs = shown.findViewById(R.id.stl_top);
        ViewPager pager = shown.findViewById(R.id.viewpager);
        // Tabs and pager stay in step both ways: tapping tab 1 moves the pager, and moving the
        // pager selects tab 0.
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertTrue(tabs.getChildAt(0).isSelected());
    }

    @Test
    public void examplesTemplatesAndModelPickerFillTheRequest() {
        Activity screen = open(AICreateActivity.class, new Intent());
        TestSupport.waitUntil(() -> !shownModels(screen).isEmpty());
        ((MarqueeView) screen.findViewById(R.id.marqueeView)).getChildAt(1).performClick();
        assertTrue(text(screen, R.id.m_input_et).startsWith("以《休闲服装日常穿搭如何更好看》"));

        click(screen, R.id.example_tv);
        Dialog templates = ShadowDialog.getLatestDialog();
        // Template row 2 replaces the input, sets the counter to 11/500 and closes the dialog.
        clickRow(templates.findViewById(R.id.recycler_view), 2);
        assertEquals("写一个元旦温暖跨年文案", text(screen, R.id.m_input_et));
        assertEquals("11/500", text(screen, R.id.m_size_tv));
        assertFalse(templates.isShowing());

        click(screen, R.id.m_model_ll);
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView models = picker.findViewById(R.id.m_model_rv);
        // Row 2 adds a third model to the two defaults, so confirm is refused and the picker stays
        // open.
        clickRow(models, 2);
        click(picker, R.id.m_confirm_tv);
        assertEquals("最多只能选择2个模型", ShadowToast.getTextOfLatestToast());
        // Rows 0 and 1 are toggled off, leaving row 2 as the only choice, which confirm accepts.
        clickRow(models, 0);
        clickRow(models, 1);
        click(picker, R.id.m_confirm_tv);
        assertFalse(picker.isShowing());
        assertEquals("精简模型", shownModels(screen));
    }

    @Test
    public void withoutTheModelListThePickerStaysShutAndTheRequestGoesWithNoModel() {
        // Empties the cached model list, so the screen has to fetch it.
        ReflectionHelpers.setField(DataManager.getInstance(), "modelBeans", new ArrayList<>());
        // Swaps in a handler that fails command 1185 and keeps the previous one, which the finally
        // block restores even if opening fails.
        StubServer.Command models = StubServer.command("1185", p -> "{\"code\":500,\"message\":\"模型加载失败\"}");
        Activity screen;
        try {
            screen = open(AICreateActivity.class, new Intent().putExtra("key", "写一首诗"));
            TestSupport.waitUntil(() -> "模型加载失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            StubServer.command("1185", models);
        }
        click(screen, R.id.m_model_ll);
        // With no models, the picker dialog does not open.
        assertEquals(null, ShadowDialog.getLatestDialog());
        TestSupport.login();
        click(screen, R.id.m_create_tv);
        // The request still goes out, with an empty model list.
        assertEquals("[]", shadowOf(screen).getNextStartedActivity().getStringExtra("KEY_MODEL_SELECT_LIST"));
    }

    @Test
    public void photoTextBecomesTheRequestClearAsksFirst() {
        Activity screen = open(AICreateActivity.class, new Intent());
        click(screen, R.id.photo_fetch_ll);
        click(ShadowDialog.getLatestDialog(), R.id.confirm_tv);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(PickerActivity.class.getName(), pick.getComponent().getClassName());
        // A result with no data gives the file error toast.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, null);
        assertEquals("视频文件出错，请重新选择文件！", ShadowToast.getTextOfLatestToast());

        ArrayList<Media> picked = new ArrayList<>();
        picked.add(new Media("/sdcard/Pictures/a.png"));
        // One picked image goes on to cropping as "imagePath".
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("select_result", picked));
        assertEquals("/sdcard/Pictures/a.png", shadowOf(screen).getNextStartedActivity().getStringExtra("imagePath"));
        // What the crop screen leaves on success (its own tests run it): the text, then the event.
        SPUtils.put(CropActivity.CROP_TEXT_KEY, "图片 40×30");
        RxBus.get().post("refresh", new RefreshEvent("camera_sysc"));
        ShadowLooper.idleMainLooper();
        assertEquals("图片 40×30", text(screen, R.id.m_input_et));

        click(screen, R.id.m_delete_ll);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("图片 40×30", text(screen, R.id.m_input_et));
        click(screen, R.id.m_delete_ll);
        // After confirm() the input is cleared and the counter reads 0/500.
        confirm();
        assertEquals("0/500", text(screen, R.id.m_size_tv));
        click(screen, R.id.m_right_tv);
        assertEquals(HistoryRecordsActivity.class.getName(), started(screen));
        click(screen, R.id.m_back_iv);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void createNeedsTextLoginAndAFreeUse() {
        Activity screen = open(AICreateActivity.class, new Intent());
        click(screen, R.id.m_create_tv);
        // Empty input is refused with a toast.
        assertEquals("请输入您的文章需求!", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.m_input_et, "写一篇游记");
        click(screen, R.id.m_create_tv);
        // While logged out, create asks first; after confirm() the login screen opens.
        confirm();
        assertEquals(PreLoginActivity.class.getName(), started(screen));

        TestSupport.login();
        // Three creations go through. The fourth starts nothing and shows the
        // today_trial_procedure toast.
        for (int i = 0; i < 3; i++) {
            click(screen, R.id.m_create_tv);
            assertEquals(ResultShowActivity.class.getName(), started(screen));
        }
        click(screen, R.id.m_create_tv);
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        assertEquals(screen.getString(R.string.today_trial_procedure), ShadowToast.getTextOfLatestToast());
        // With consume_nums at 10, the tap shows the trial_procedure toast and opens the VIP
        // centre.
        SPUtils.put("consume_nums", 10);
        click(screen, R.id.m_create_tv);
        assertEquals(screen.getString(R.string.trial_procedure), ShadowToast.getTextOfLatestToast());
        assertEquals(ChargeActivity.class.getName(), started(screen));
    }
}

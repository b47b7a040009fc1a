/*
 * Checks the imitation, translation and illustration writing screens, and the copywriting screen,
 * from typed input through to the result screen or the returned text. create taps create, asserts
 * the key and promptId the started intent carries, and opens the result screen from that intent,
 * so that ResultShowActivityTest.result can wait on its text. allFiles sets the all-files-access
 * app-op for this app's uid, which decides whether importing asks for access first or opens the
 * picker. Other tests cover the gates before create (missing theme, login, used-up free uses),
 * input length limits, and importing a text file.
 */
package com.zenlenia.deepznms.activity.creater;

import static com.zenlenia.deepznms.TestSupport.confirm;
import static com.zenlenia.deepznms.activity.creater.AICreateActivityTest.click;
import static com.zenlenia.deepznms.activity.creater.AICreateActivityTest.open;
import static com.zenlenia.deepznms.activity.creater.AICreateActivityTest.started;
import static com.zenlenia.deepznms.activity.creater.AICreateActivityTest.text;
import static com.zenlenia.deepznms.activity.creater.AICreateActivityTest.type;
import static com.zenlenia.deepznms.activity.creater.ResultShowActivityTest.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.TestSupport;
import com.zenlenia.deepznms.activity.extract.TextWordActivity;
import com.zenlenia.deepznms.activity.mine.ChargeActivity;
import com.zenlenia.deepznms.activity.mine.PreLoginActivity;
import com.zenlenia.deepznms.network.bean.ParamsInfos;
import com.zenlenia.deepznms.utils.SPUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;


/** 超级仿写, 超级翻译 and 写作配图: each sends its own request to the result screen. */
@RunWith(RobolectricTestRunner.class)
public class WritingScreensTest {
    /**
     * These three screens share the gate test. AICreateActivity appears only in the limit test.
     */
    private static final Class<?>[] SCREENS = {SuperImitateWriteActivity.class, SuperTranslationActivity.class,
            WritingIllustrationsActivity.class};
    @Rule
    public final TestSupport.FreshStart freshStart = new TestSupport.FreshStart();

    /** Taps create and opens the result screen it starts, checking its key and prompt. */
    static FragmentActivity create(Activity screen, String key, String promptId) {
        click(screen, R.id.m_create_tv);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(key, intent.getStringExtra("key"));
        // The "key_index" extra is a ParamsInfos. Its promptId can be null, as on the illustration
        // screen.
        assertEquals(promptId, ((ParamsInfos) intent.getParcelableExtra("key_index")).promptId);
        return (FragmentActivity) open(ResultShowActivity.class, intent);
    }

    static void allFiles(Activity screen, int mode) {
        // The op name, uid and package must match what the screen checks. MODE_ERRORED denies
        // access and MODE_ALLOWED grants it.
        shadowOf(screen.getSystemService(AppOpsManager.class)).setMode("android:manage_external_storage",
                Process.myUid(), screen.getPackageName(), mode);
    }

    @Test
    public void imitationIsWrittenFromArticleAndTheme() {
        TestSupport.login();
        Activity screen = open(SuperImitateWriteActivity.class, new Intent());
        assertEquals(View.GONE, screen.findViewById(R.id.m_tips_tv).getVisibility());
        type(screen, R.id.m_input_et, "春眠不觉晓");
        type(screen, R.id.m_theme_input_et, "秋天");
        // Only the article field is counted: the five characters of the article give 5/3000, and
        // the theme's characters are not included.
        assertEquals("5/3000", text(screen, R.id.m_size_tv));
        // The result puts the theme in 《》 above the article, under key 1076 and promptId 11183.
        assertEquals("《秋天》\n\n春眠不觉晓", result(create(screen, "1076", "11183"), "晓"));

        click(screen, R.id.m_delete_ll);
        // After the delete is confirmed, only the article is cleared and the theme is kept.
        confirm();
        assertEquals("", text(screen, R.id.m_input_et));
        assertEquals("秋天", text(screen, R.id.m_theme_input_et));
        click(screen, R.id.m_right_tv);
        assertEquals(HistoryRecordsActivity.class.getName(), started(screen));
    }

    @Test
    public void translationGoesIntoTheChosenLanguage() {
        TestSupport.login();
        Activity screen = open(SuperTranslationActivity.class, new Intent());
        click(screen, R.id.m_right_iv);
        Dialog tip = ShadowDialog.getLatestDialog();
        // The tip dialog opened by the right icon is closed through its own close view.
        click(tip, R.id.iv_close);
        assertFalse(tip.isShowing());
        GridView languages = screen.findViewById(R.id.m_language_gv);
        assertEquals("英语", languages.getAdapter().getItem(0));
        // Item 3 is the language the result names in its header, while item 0 is 英语.
        shadowOf(languages).performItemClick(3);
        type(screen, R.id.m_input_et, "你好");
        assertEquals("2/3000", text(screen, R.id.m_size_tv));
        assertEquals("【日语】\n你好", result(create(screen, "1075", "11184"), "好"));
    }

    @Test
    public void illustratedWritingGetsAPicture() {
        TestSupport.login();
        Activity screen = open(WritingIllustrationsActivity.class, new Intent());
        click(screen, R.id.m_prompt_tv);
        PopupWindow tips = shadowOf(screen.getApplication()).getLatestPopupWindow();
        assertTrue(tips.isShowing());
        tips.dismiss();
        type(screen, R.id.m_input_et, "海边日出");
        assertEquals("4/500", text(screen, R.id.m_size_tv));
        // The wait is on ".png)" so that the markdown image link is complete before the text is
        // read. This screen sends no promptId.
        String written = result(create(screen, "1079", null), ".png)");
        // The image link points at the local server, whose port is not fixed, so only the prefix
        // is compared.
        assertTrue(written, written.startsWith("海边日出\n\n![配图](http://127.0.0.1:"));

        click(screen, R.id.photo_fetch_ll);
        click(ShadowDialog.getLatestDialog(), R.id.confirm_tv);
        // Confirming the picture dialog starts an activity for a result with request code 66.
        assertEquals(66, shadowOf(screen).getNextStartedActivityForResult().requestCode);
        click(screen, R.id.m_back_iv);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aTextFileIsImportedOnceStorageMayBeRead() throws Exception {
        Activity screen = open(SuperTranslationActivity.class, new Intent());
        // With access denied, upload asks first. After confirm it opens the system page for
        // all-files access instead of the picker.
        allFiles(screen, AppOpsManager.MODE_ERRORED);
        click(screen, R.id.m_upload);
        confirm();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, shadowOf(screen).getNextStartedActivity().getAction());

        allFiles(screen, AppOpsManager.MODE_ALLOWED);
        // The file goes under the Download folder of external storage so the picker can find it.
        // Row 0 is then picked.
        File txt = new File(Environment.getExternalStorageDirectory(), "Download/稿子.txt");
        txt.getParentFile().mkdirs();
        Files.write(txt.toPath(), "一段要翻译的文字".getBytes(StandardCharsets.UTF_8));
        click(screen, R.id.m_upload);
        Activity picker = open(TextWordActivity.class, shadowOf(screen).getNextStartedActivity());
        shadowOf((ListView) picker.findViewById(R.id.m_list_lv)).performItemClick(0);
        // The looper is idled so the picker's result is applied to the input before the input is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals("一段要翻译的文字", text(screen, R.id.m_input_et));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void createNeedsTheTextsLoginAndAFreeUse() {
        // While logged out, each screen shows its tips, and create followed by confirm leads to
        // login. On the imitation screen, article text alone is refused with a toast until a theme
        // is typed.
        for (Class<?> type : SCREENS) {
            Activity screen = open(type, new Intent());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.m_tips_tv).getVisibility());
            type(screen, R.id.m_input_et, "文字");
            if (type == SuperImitateWriteActivity.class) {
                click(screen, R.id.m_create_tv);
                assertEquals("请输入您的文章需求!", ShadowToast.getTextOfLatestToast());
                type(screen, R.id.m_theme_input_et, "主题");
            }
            click(screen, R.id.m_create_tv);
            confirm();
            assertEquals(PreLoginActivity.class.getName(), started(screen));
        }
        TestSupport.login();
        // With consume_nums at 10, each logged-in screen refuses creation with the trial toast and
        // opens the charge screen.
        SPUtils.put("consume_nums", 10);
        for (Class<?> type : SCREENS) {
            Activity screen = open(type, new Intent());
            type(screen, R.id.m_input_et, "文字");
            // The second value goes to the theme field on the imitation screen and to the same
            // input on the other screens.
            type(screen, type == SuperImitateWriteActivity.class ? R.id.m_theme_input_et : R.id.m_input_et, "主题");
            click(screen, R.id.m_create_tv);
            assertEquals(screen.getString(R.string.trial_procedure), ShadowToast.getTextOfLatestToast());
            assertEquals(ChargeActivity.class.getName(), started(screen));
        }
    }
    @Test
    public void writingInputsStopAtTheirLimits() {
        Class<?>[] screens = {AICreateActivity.class, WritingIllustrationsActivity.class,
                SuperImitateWriteActivity.class, SuperTranslationActivity.class};
        // The limits line up by index with the screens above.
        int[] limits = {500, 500, 3000, 3000};
        for (int i = 0; i < screens.length; i++) {
            Activity screen = open(screens[i], new Intent());
            // Twenty characters over the limit are typed. The field and the counter both stop at
            // the limit: typing 520 leaves 500 and shows "500/500".
            type(screen, R.id.m_input_et, "字".repeat(limits[i] + 20));
            assertEquals(limits[i], text(screen, R.id.m_input_et).length());
            assertEquals(limits[i] + "/" + limits[i], text(screen, R.id.m_size_tv));
        }
    }

    @Test
    public void copywritingIsGeneratedFromTheRequestAndHandedBack() {
        TestSupport.login();
        // The "key_type" extra sets which use the copy screen is opened for.
        Activity screen = open(AICopyGenerationActivity.class, new Intent().putExtra("key_type", "AI一键成片-AI写文案"));
        click(screen, R.id.m_create_tv);
        assertEquals("请输入文案", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.m_input_et, "一条咖啡店的宣传文案".repeat(10));
        click(screen, R.id.m_create_tv);
        // The expected copy is the header, a blank line, and the request repeated ten times.
        String written = "【结果】\n\n" + "一条咖啡店的宣传文案".repeat(10);
        // Part of the copy is not handed back.
        TestSupport.waitUntil(() -> !text(screen, R.id.m_result_tv).isEmpty());
        click(screen, R.id.m_submit_tv);
        // Tapping use while the copy is still arriving shows this toast and leaves the screen
        // open.
        assertEquals("文案正在生成中，请稍候", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // Once the copy is complete, "使用文案" hands it back.
        TestSupport.waitUntil(() -> {
            // The tap is repeated on every poll until one lands after the copy is complete and
            // finishes the screen.
            click(screen, R.id.m_submit_tv);
            return screen.isFinishing();
        });
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The full copy comes back under "key" with RESULT_OK.
        assertEquals(written, shadowOf(screen).getResultIntent().getStringExtra("key"));
    }
}

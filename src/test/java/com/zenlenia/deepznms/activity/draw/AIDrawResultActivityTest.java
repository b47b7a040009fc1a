/*
 * Tests the drawing result screen against the test server, for records, portraits and ID-photo
 * sizes. setUp starts the server and an event recorder, denies storage access, and sends whatever
 * is written to the first gallery insert into the gallery buffer. Each test can then decode and
 * measure the saved picture. tearDown clears the static appChannel and stops the server. open
 * writes a 40×40 JPEG and starts the screen with a type, that path, a title and template ids. The
 * tests cover opening from history, paging, saving, deleting, generation failures, the size sheet,
 * and the loading dialog closing when a save stops.
 */
package com.zenlenia.deepznms.activity.draw;

import static com.zenlenia.deepznms.ai.AiDrawApiTest.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Process;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenlenia.deepznms.AppConstants;
import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.TestSupport;
import com.zenlenia.deepznms.activity.mine.ChargeActivity;
import com.zenlenia.deepznms.ai.AiDrawApi;
import com.zenlenia.deepznms.dialog.LoadingDialog;
import com.zenlenia.deepznms.utils.CommonConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AIDrawResultActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Collects the bytes the screen saves to the gallery, so a test can decode them and check the
     * width.
     */
    private final ByteArrayOutputStream gallery = new ByteArrayOutputStream();
    private StubServer server;
    private TestSupport.Events events;

    @Before
    public void setUp() {
        server = TestSupport.freshStart();
        events = new TestSupport.Events();
        // Because the mode carries over, each test starts denied and grants access only where it
        // saves.
        storage(AppOpsManager.MODE_ERRORED);   // the app-op mode outlives a test
        // The screen's first gallery insert gets id 1.
        shadowOf(context.getContentResolver()).registerOutputStream(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath("1").build(), gallery);
    }

    @After
    public void tearDown() {
        // appChannel is static, so the channel set in the portrait test would otherwise carry over
        // into later tests.
        AppConstants.appChannel = "";
        server.stop();
    }

    @Test
    public void drawRecordOpensFromHistoryPagesSavesAndDeletes() {
        TestSupport.login();
        HashMap<String, Object> param = new HashMap<>();
        param.put("prompt", "一只猫");
        param.put("templateIds", Arrays.asList("a", "b"));
        // Drawing from two template ids gives a record with two comma-separated results, so the
        // result screen opened from history has two pages.
        JSONObject record = JSON.parseObject(answer(cb -> new AiDrawApi(context).text2Image(param, cb))).getJSONObject("data");

        AIDrawHistoryRecordsActivity history = Robolectric.buildActivity(AIDrawHistoryRecordsActivity.class).setup().get();
        ListView list = history.findViewById(R.id.m_list_lv);
        // The adapter is set only once the history has loaded, so the row click must wait for it.
        TestSupport.waitUntil(() -> list.getAdapter() != null);
        // Passing a null view with position 0 runs the list's item click listener for the first
        // row.
        list.performItemClick(null, 0, 0);
        AIDrawResultActivity screen = Robolectric.buildActivity(AIDrawResultActivity.class,
                shadowOf(history).getNextStartedActivity()).setup().get();

        assertEquals("一只猫", text(screen, R.id.call_word_tv));
        assertEquals("1/2", text(screen, R.id.show_picture_num));
        ViewPager2 pager = screen.findViewById(R.id.show_picture_view_pager);
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        assertEquals("2/2", text(screen, R.id.show_picture_num));
        // picUrl follows the current page: page 2 shows the second comma-separated result.
        assertEquals(record.getString("results").split(",")[1], screen.picUrl);

        storage(AppOpsManager.MODE_ALLOWED);
        screen.findViewById(R.id.submit_gv).performClick();
        TestSupport.waitUntil(() -> "文件已添加到相册！".equals(ShadowToast.getTextOfLatestToast()));
        Bitmap saved = BitmapFactory.decodeByteArray(gallery.toByteArray(), 0, gallery.size());
        assertEquals(30, saved.getWidth());
        // After the save, the tmp folder holds nothing.
        assertEquals(0, new File(CommonConfig.getTmpPath()).list().length);

        TextView delete = screen.findViewById(R.id.m_right_tv);
        assertEquals("删除", delete.getText().toString());
        delete.performClick();
        TestSupport.waitUntil(screen::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Deleting posts the refresh_drawing_record event, and the server's record list is then
        // empty.
        assertTrue(events.names.contains("refresh_drawing_record"));
        assertEquals("[]", JSON.parseObject(answer(cb -> new AiDrawApi(context).lmDrawRecord(new HashMap<>(), cb))).getString("data"));
    }

    @Test
    public void portraitUploadsGeneratesAndSavesWatermarkedOnOppo() throws Exception {
        TestSupport.login();
        // Three template ids give three pages, counted as 1/3.
        AIDrawResultActivity screen = open("portrait", "p0", "p1", "p2");
        TestSupport.waitUntil(() -> screen.imagesLoaded);
        assertEquals("1/3", text(screen, R.id.show_picture_num));
        // The tip stays hidden when generation succeeds.
        assertEquals(View.GONE, screen.findViewById(R.id.m_tip_tv).getVisibility());

        // The channel is set before the tap, so this save takes the watermarking path.
        AppConstants.appChannel = "oppo";
        storage(AppOpsManager.MODE_ALLOWED);
        screen.findViewById(R.id.submit_gv).performClick();
        TestSupport.waitUntil(() -> gallery.size() > 0);
        // The watermarked copy stays in the tmp folder; the download is removed.
        String[] tmp = new File(CommonConfig.getTmpPath()).list();
        assertEquals(1, tmp.length);
        assertTrue(tmp[0].endsWith(".png"));
        screen.findViewById(R.id.m_back_iv).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void idcardSizeSheetMakesTheChosenSizeOfThePageShownAndSavesIt() throws Exception {
        TestSupport.login();
        List<String> sized = new ArrayList<>();
        // The one-element array lets the lambda refer to what command returns. The wrapper records
        // the imageUrl of calls that carry "type", then passes every call on to that returned
        // command. The finally block reinstalls it.
        StubServer.Command[] make = {null};
        make[0] = StubServer.command("1087", p -> {
            if (p.containsKey("type")) {
                sized.add(p.getString("imageUrl"));
            }
            return make[0].answer(p);
        });
        try {
            AIDrawResultActivity screen = open("idcard", "c1", "c2");
            TestSupport.waitUntil(() -> screen.imagesLoaded);
            storage(AppOpsManager.MODE_ALLOWED);
            screen.findViewById(R.id.submit_gv).performClick();
            Dialog sheet = ShadowDialog.getLatestDialog();
            RecyclerView sizes = sheet.findViewById(R.id.recycler_view);
            // The sheet offers four sizes in two columns.
            assertEquals(4, sizes.getAdapter().getItemCount());
            assertEquals(2, ((GridLayoutManager) sizes.getLayoutManager()).getSpanCount());
            // Measuring and laying out the list creates its view holders, without which
            // findViewHolderForAdapterPosition returns null.
            sizes.measure(0, 0);
            sizes.layout(0, 0, 1000, 1000);
            // Size position 1 is chosen before saving.
            sizes.findViewHolderForAdapterPosition(1).itemView.performClick();
            sheet.findViewById(R.id.save_tv).performClick();
            TestSupport.waitUntil(() -> gallery.size() > 0);
            Bitmap saved = BitmapFactory.decodeByteArray(gallery.toByteArray(), 0, gallery.size());
            assertEquals(50, saved.getWidth());   // size 2 (2寸) as the stand-in makes it
            assertEquals("文件已添加到相册！", ShadowToast.getTextOfLatestToast());

            // On the second page the sheet sizes that page's picture.
            ((ViewPager2) screen.findViewById(R.id.show_picture_view_pager)).setCurrentItem(1);
            ShadowLooper.idleMainLooper();
            screen.findViewById(R.id.submit_gv).performClick();
            // The same sheet dialog object is used again for the second save.
            sheet.findViewById(R.id.save_tv).performClick();
            TestSupport.waitUntil(() -> sized.size() == 2);
            // Each sizing call used the picture of the page being shown, in page order.
            assertEquals(Arrays.asList(screen.pictureAdapter.getItem(0), screen.pictureAdapter.getItem(1)), sized);
        } finally {
            StubServer.command("1087", make[0]);
        }
    }

    @Test
    public void generationFailuresShowTheirTipAndClose() throws Exception {
        TestSupport.login();
        // With no template ids the face check fails, the toast shows, and the screen closes.
        AIDrawResultActivity noFace = open("portrait");
        TestSupport.waitUntil(noFace::isFinishing);
        assertEquals("图片生成异常:人脸检测不通过", ShadowToast.getTextOfLatestToast());

        for (int i = 0; i < 3; i++) {   // the free drawings of a user who is not VIP
            // Calling aiImage three times directly uses up the free generations before the screen
            // opens.
            answer(cb -> new AiDrawApi(context).aiImage(new HashMap<>(), cb));
        }
        AIDrawResultActivity spent = open("portrait", "p0");
        TestSupport.waitUntil(() -> shadowOf(spent).peekNextStartedActivity() != null);
        Intent vip = shadowOf(spent).getNextStartedActivity();
        assertEquals(ChargeActivity.class.getName(), vip.getComponent().getClassName());
        // The charge screen is opened at index 0, and the tip reads "生成失败".
        assertEquals(0, vip.getIntExtra("index", -1));
        assertEquals("生成失败", text(spent, R.id.m_tip_tv));
        assertEquals("次数不足", ShadowToast.getTextOfLatestToast());
        spent.findViewById(R.id.submit_gv).performClick();
        // Saving when no picture has loaded only shows the wait toast.
        assertEquals("请稍等，图片加载中", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveThatStopsClosesTheLoadingDialog() throws Exception {
        TestSupport.login();
        AIDrawResultActivity screen = open("idcard", "c1");
        TestSupport.waitUntil(() -> screen.imagesLoaded);
        // No storage permission: the permission tip, and no loading left up.
        screen.findViewById(R.id.submit_gv).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.save_tv).performClick();
        // With storage denied, a permission alert appears and no LoadingDialog may remain showing.
        TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertFalse(loadingShows());

        // A download that cannot be written: its toast, and no loading left up.
        storage(AppOpsManager.MODE_ALLOWED);
        File tmp = new File(CommonConfig.getTmpPath());
        // Replacing the tmp folder with a plain file makes the download impossible to write.
        tmp.delete();
        tmp.createNewFile();
        screen.findViewById(R.id.submit_gv).performClick();
        sheet.findViewById(R.id.save_tv).performClick();
        TestSupport.waitUntil(() -> context.getString(R.string.download_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loadingShows());
    }

    private static boolean loadingShows() {
        // True if any LoadingDialog among the dialogs shown is still showing.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof LoadingDialog && d.isShowing());
    }

    private AIDrawResultActivity open(String type, String... templates) throws Exception {
        File picture = new File(context.getFilesDir(), "face.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // The input photo is a blank 40×40 ARGB bitmap saved as a JPEG at quality 90.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // templateIds is always set, and is empty when no templates are passed, as in the
        // face-check failure.
        Intent intent = new Intent(context, AIDrawResultActivity.class).putExtra("type", type)
                .putExtra("path", picture.getPath()).putExtra("title", "证件照")
                .putStringArrayListExtra("templateIds", new ArrayList<>(Arrays.asList(templates)));
        return Robolectric.buildActivity(AIDrawResultActivity.class, intent).setup().get();
    }

    private void storage(int mode) {
        // Sets the all-files-access app-op for this app's uid on the application context, which
        // the screen checks before saving.
        shadowOf(context.getSystemService(AppOpsManager.class)).setMode("android:manage_external_storage",
                Process.myUid(), context.getPackageName(), mode);
    }

    private static String text(AIDrawResultActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}

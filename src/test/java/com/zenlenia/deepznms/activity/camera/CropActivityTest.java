/*
 * Runs CropActivity on a PNG written by the test itself, red on its left half and blue on its
 * right, so each rotation can be checked by the colour in the top-left quarter of the shown
 * bitmap. Native graphics mode gives real bitmap decoding and pixel reads. The test registers
 * itself on the RxBus "refresh" tag and records each event together with the crop text found in SP
 * at that moment. This is the same path by which the writing screens receive the result.
 */
package com.zenlenia.deepznms.activity.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.TestSupport;
import com.zenlenia.deepznms.dialog.LoadingDialog;
import com.zenlenia.deepznms.event.RefreshEvent;
import com.zenlenia.deepznms.utils.CommonConfig;
import com.zenlenia.deepznms.utils.SPUtils;
import com.zenlenia.deepznms.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import me.pqpo.smartcropperlib.view.CropImageView;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest {
    /**
     * One entry per refresh event, in the form "type:text".
     */
    private final List<String> handedOn = new ArrayList<>();
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.freshStart();
        Utils.createCacheDirectory();   // as the home screen does at start
        // Registered before any screen opens, so no event is missed.
        RxBus.get().register(this);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A reader of the text, as the writing screens read it: from SP when the event comes. */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("refresh")})
    public void onRefresh(RefreshEvent event) {
        // The text is read when the event is delivered, so the screen must store it in SP before
        // it posts.
        handedOn.add(event.type + ":" + SPUtils.get(CropActivity.CROP_TEXT_KEY, ""));
    }

    @Test
    public void pickedImageIsTurnedCroppedRecognisedAndHandedOn() throws Exception {
        CropActivity crop = open(2400, 1200);
        assertEquals("图片裁剪", crop.<TextView>findViewById(R.id.m_title_tv).getText().toString());
        assertShown(crop, 1200, 600, Color.RED);   // sampled by 2, red half on the left

        crop.findViewById(R.id.m_right_rotate_ll).performClick();
        assertShown(crop, 600, 1200, Color.RED);   // the left side turned to the top
        crop.findViewById(R.id.m_reset_ll).performClick();
        // Reset undoes the right turn before the left turn is tried.
        assertShown(crop, 1200, 600, Color.RED);
        crop.findViewById(R.id.m_left_rotate_ll).performClick();
        // Turning left brings the blue right half to the top.
        assertShown(crop, 600, 1200, Color.BLUE);

        crop.findViewById(R.id.m_confirm_iv).performClick();
        // Confirm shows the loading dialog, and the screen finishes once the work is done, which
        // is what the wait below polls for.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        TestSupport.waitUntil(crop::isFinishing);
        assertEquals(1, handedOn.size());
        // The recognised text gives the image at its shown, turned size of 600×1200, followed by
        // an average colour.
        assertTrue(handedOn.get(0), handedOn.get(0).startsWith("camera_sysc:图片 600×1200\n平均颜色 #"));
        assertTrue(new File(CommonConfig.getCropPath()).length() > 0);
    }

    @Test
    public void cropWithNoAreaFailsAndBackCloses() throws Exception {
        // A picture one pixel high.
        CropActivity crop = open(300, 1);
        crop.findViewById(R.id.m_confirm_iv).performClick();
        assertEquals("裁切失败", ShadowToast.getTextOfLatestToast());
        // A failed crop posts no refresh event.
        assertTrue(handedOn.isEmpty());
        crop.findViewById(R.id.m_back_iv).performClick();
        assertTrue(crop.isFinishing());
    }

    /** A picked picture, red on its left half and blue on its right half. */
    private static CropActivity open(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // Every column left of width/2 is repainted red: for a width of 2400 that is columns 0 to
        // 1199.
        for (int x = 0; x < width / 2; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, Color.RED);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the colours read back exactly.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Robolectric.buildActivity(CropActivity.class, new Intent().putExtra("imagePath", file.getPath())).setup().get();
    }

    private static void assertShown(CropActivity crop, int width, int height, int topColor) {
        Bitmap shown = ((BitmapDrawable) crop.<CropImageView>findViewById(R.id.m_crop_iv).getDrawable()).getBitmap();
        assertEquals(width, shown.getWidth());
        assertEquals(height, shown.getHeight());
        // The sample point (width/4, height/4) lies in the top-left quarter. For 1200×600 it is
        // (300, 150), which falls in the left half.
        assertEquals(topColor, shown.getPixel(width / 4, height / 4));
    }
}

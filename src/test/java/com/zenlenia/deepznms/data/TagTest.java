/*
 * Exercises Tag's purchase, upload and download calls against the stub server, with a real
 * Robolectric activity as host. The shared ChatConfig listener records outcomes in heard, in
 * order: "done" on success, the file URL, or "error: " plus the text. Tests read those entries by
 * position. Failures show an AlertDialog, which alert() waits for and reads after checking its OK
 * label. setUp writes a 20,000-byte file for the uploads, and paths with ".gone" appended do not
 * exist, which drives the failure cases.
 */
package com.zenlenia.deepznms.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.TestSupport;
import com.zenlenia.deepznms.callback.ResponseCallback;
import com.zenlenia.deepznms.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TagTest {
    private StubServer server;
    private Activity screen;
    private File file;
    /**
     * Filled by the listener's callbacks; tests that make several calls clear it between them.
     */
    private final List<String> heard = new ArrayList<>();

    /** Writes down what the tag reports. */
    private final Tag.ChatConfig listener = new Tag.ChatConfig() {
        @Override
        public void onSuccess() {
            heard.add("done");
        }

        @Override
        public void onSuccess(String fileUrl) {
            heard.add(fileUrl);
        }

        @Override
        public void onError(String desc) {
            heard.add("error: " + desc);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = TestSupport.freshStart();
        screen = Robolectric.buildActivity(Activity.class).setup().get();
        file = new File(screen.getCacheDir(), "clip.bin");
        // The download test compares the downloaded copy against these bytes.
        Files.write(file.toPath(), new byte[20000]);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The failure alert: its message, with the OK button label the app gives it. */
    private String alert() {
        // The alert can appear after background work, so the test polls for it before reading it.
        TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void purchaseEndsUnpaidWithAnAlert() {
        String[] paid = new String[1];
        // This callback must never fire: the purchase ends in an alert naming the product, and
        // nothing is paid.
        new Tag().purchase(screen, "vip_month", "月度会员", new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                paid[0] = result;
            }
        });
        assertEquals("支付服务不可用，「月度会员」未支付", alert());
        assertNull(paid[0]);
    }

    @Test
    public void uploadWithDialogShowsProgressThenStoresTheUrl() throws Exception {
        // The dialog shows a message and a progress bar. On success the URL is stored under
        // feedback_url.
        new Tag().uploadWithDialog("feedback", file.getPath(), "png", listener, screen);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("正在上传文件…", ((TextView) dialog.findViewById(R.id.message_tv)).getText().toString());
        ProgressBar bar = dialog.findViewById(R.id.progress_bar);
        // Each progress post is run alone, so the values shown on the way are seen.
        List<Integer> shown = new ArrayList<>();
        // A 15-second cap makes a stuck upload fail the test instead of hanging it.
        long end = System.currentTimeMillis() + 15000;
        while (heard.isEmpty()) {
            assertTrue(System.currentTimeMillis() < end);
            // When the looper is idle, sleeping gives the background upload time to post its next
            // task.
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(5);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
                shown.add(bar.getProgress());
            }
        }
        // A value strictly between 0 and 100 proves progress was drawn on the way, not only at the
        // end. The whole list is the failure message.
        assertTrue(shown.toString(), shown.stream().anyMatch(p -> p > 0 && p < 100));
        assertFalse(dialog.isShowing());
        // Success reports "done" first and then the URL. The URL must equal the stored preference
        // and point at the stub server.
        assertEquals("done", heard.get(0));
        assertEquals(heard.get(1), SPUtils.get("feedback_url", ""));
        assertTrue(heard.get(1).startsWith(server.baseUrl()));
    }

    @Test
    public void uploadWithDialogFailsOrIsCancelled() {
        // A missing file raises the alert, and the same text reaches the listener as its error.
        new Tag().uploadWithDialog("feedback", file.getPath() + ".gone", "png", listener, screen);
        String message = alert();
        assertTrue(message.startsWith("上传失败"));
        assertEquals("error: " + message, heard.get(0));

        heard.clear();
        new Tag().uploadWithDialog("feedback", file.getPath(), "png", listener, screen);
        // Pressing the dialog's confirm button mid-upload cancels the upload.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv).performClick();
        assertEquals("error: 取消上传", heard.get(0));
    }

    @Test
    public void mediaAssetsAreStoredByKind() {
        // The extension picks the preference key: mp3, png and mp4 each store the URL under their
        // own key.
        String[][] kinds = {{"mp3", "bg_music_url"}, {"png", "feedback_url"}, {"mp4", "video_url"}};
        for (String[] kind : kinds) {
            heard.clear();
            new Tag().uploadMediaAsset("asset", file.getPath(), kind[0], listener, screen);
            // Success produces two entries, "done" and then the URL.
            TestSupport.waitUntil(() -> heard.size() == 2);
            assertEquals(heard.get(1), SPUtils.get(kind[1], ""));
        }
        heard.clear();
        new Tag().uploadMediaAsset("asset", file.getPath() + ".gone", "mp3", listener, screen);
        assertTrue(alert().startsWith("上传失败"));
        // Unlike uploadWithDialog, a failed media upload only alerts, and the listener hears
        // nothing.
        assertTrue(heard.isEmpty());
    }

    @Test
    public void uploadedFileDownloadsBack() throws Exception {
        String[] url = new String[1];
        new Tag().uploadFile("docs", file.getPath(), "mp4", new ResponseCallback() {
            @Override
            public void onSuccess(String fileUrl) {
                url[0] = fileUrl;
            }
        }, screen);
        TestSupport.waitUntil(() -> url[0] != null);
        // Stored under its prefix, as the other uploads are.
        assertTrue(url[0], url[0].endsWith("/upload/mp4/docs"));

        String dir = screen.getCacheDir() + "/down/";
        // The copy goes into a subfolder of the cache; "done" is followed by a byte-for-byte match
        // with the uploaded file.
        new Tag().downloadFile(url[0], dir, "copy.bin", listener);
        TestSupport.waitUntil(() -> !heard.isEmpty());
        assertEquals("done", heard.get(0));
        assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(new File(dir, "copy.bin").toPath()));

        heard.clear();
        // A file the server does not have gives "HTTP 404" as the error.
        new Tag().downloadFile(server.baseUrl() + "/files/none.bin", dir, "none.bin", listener);
        TestSupport.waitUntil(() -> !heard.isEmpty());
        assertEquals("error: HTTP 404", heard.get(0));
        heard.clear();
        // A string that is not a URL fails straight away, so its error is read without waiting.
        new Tag().downloadFile("no url", dir, "x.bin", listener);
        assertEquals("error: no protocol: no url", heard.get(0));

        // A null callback is accepted, and a failed upload still shows the alert.
        new Tag().uploadFile("docs", file.getPath() + ".gone", "x", null, screen);
        assertTrue(alert().startsWith("上传失败"));
    }
}

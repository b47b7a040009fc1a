/*
 * Robolectric tests for the example-video player screen. The example bean is built from a Parcel
 * whose strings are written in the order VideoExampleBean.CREATOR reads them. Faked metadata gives
 * the video a size of 1920×1080. The test checks the title and cover, the fitting of the player,
 * the hand-off to the one-click screen and closing. Opened with no example, the screen shows a
 * toast and finishes.
 */
package com.zenlenia.deepznms.activity.tuiwen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.network.bean.VideoExampleBean;
import com.zenlenia.deepznms.video.SampleCoverVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {
    private static final String URL = "http://127.0.0.1/example.mp4";

    @Test
    public void exampleVideoPlaysFittedAndLeadsToTheOneClickScreen() {
        // Registering width and height for this URL lets MediaMetadataRetriever report a 1920×1080
        // video to the screen.
        DataSource source = DataSource.toDataSource(URL, new HashMap<>());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
        Parcel parcel = Parcel.obtain();
        // The order of the strings must match the order in which CREATOR reads them, because a
        // Parcel holds no field names.
        for (String field : new String[]{URL, "春日", "http://127.0.0.1/cover.png", "2", "春天来了。"}) {
            parcel.writeString(field);
        }
        parcel.setDataPosition(0);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VideoPlayActivity.launch(host, VideoExampleBean.CREATOR.createFromParcel(parcel));
        VideoPlayActivity screen = Robolectric.buildActivity(VideoPlayActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        assertEquals("春日", ((TextView) screen.findViewById(R.id.m_title_tv)).getText().toString());
        SampleCoverVideo player = screen.getBinding().videoView;
        assertEquals(View.GONE, player.getTitleTextView().getVisibility());
        // The player's first child holds the cover image as its first child.
        assertTrue(((android.view.ViewGroup) player.getChildAt(0)).getChildAt(0) instanceof ImageView);
        // 600 ms later the player is fitted to the 16:9 video inside its box.
        double scale = Math.min(player.getWidth() / 1920.0, player.getHeight() / 1080.0);
        // 700 ms covers the 600 ms delay before the player is resized.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals((int) (1920 * scale), player.getLayoutParams().width);
        assertEquals((int) (1080 * scale), player.getLayoutParams().height);

        screen.getBinding().openButton.performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(CartoonTweetActivity.class.getName(), open.getComponent().getClassName());
        // The fourth and fifth fields go on as key and key2.
        assertEquals("2", open.getStringExtra("key"));
        assertEquals("春天来了。", open.getStringExtra("key2"));
        screen.getBinding().header.closeButton.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutAnExampleItSaysSoAndCloses() {
        VideoPlayActivity screen = Robolectric.buildActivity(VideoPlayActivity.class).setup().get();
        assertEquals("数据异常", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}

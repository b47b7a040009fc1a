/*
 * Resolves the manifest's launcher activity through the package manager and starts it with
 * Robolectric against a StubServer that freshStart starts before each test and that is stopped
 * after it. A new user without VIP is sent straight on to ChargeActivity. Each bottom tab is
 * clicked, and the test checks the pager index, the fragment class and that its view is shown.
 * Finally it draws the window to a bitmap and writes it as a PNG.
 */
package com.zenlenia.deepznms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.zenlenia.deepznms.activity.HomeActivity;
import com.zenlenia.deepznms.activity.mine.ChargeActivity;
import com.zenlenia.deepznms.fragment.AssistantFragment;
import com.zenlenia.deepznms.fragment.CreatorFragment;
import com.zenlenia.deepznms.fragment.HomeFragment;
import com.zenlenia.deepznms.fragment.MineFragment;
import com.zenlenia.deepznms.fragment.VideoFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the launcher activity of the manifest, started as Android starts it, with the server
 * stand-in answering. Writes target/start.png, a picture of the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    /**
     * Created per test by freshStart, which also clears the stored user and the event bus
     * subscribers.
     */
    private StubServer server;

    @Before
    public void startServer() {
        server = TestSupport.freshStart();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void homeScreenComesUpAndEachTabShowsItsOwnPage() throws Exception {
        // The same intent a launcher uses. setPackage limits the query to this app.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0);
        // Exactly one activity may declare itself the launcher.
        assertEquals(1, launchers.size());
        Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name)
                .asSubclass(Activity.class);
        assertEquals(HomeActivity.class, launcher);

        // setup() drives the activity through create, start and resume until it is visible.
        FragmentActivity home = (FragmentActivity) Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs the work the activity posted while starting, such as the VIP redirect.
        ShadowLooper.idleMainLooper();

        // A fresh user is not VIP: the home screen sends them on to the VIP centre.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ChargeActivity.class.getName(), next.getComponent().getClassName());

        ViewPager pager = home.findViewById(R.id.viewpager);
        // tabs[i] must select page i, and pages[i] is the fragment class expected there.
        int[] tabs = {R.id.m_home_ll, R.id.m_create_ll, R.id.m_video_ll, R.id.private_assistant_ll, R.id.m_mine_ll};
        Class<?>[] pages = {HomeFragment.class, CreatorFragment.class, VideoFragment.class,
                AssistantFragment.class, MineFragment.class};
        // Clicking from last to first makes each click a real page change, including the final
        // click on tab 0, which is the default page.
        for (int i = tabs.length - 1; i >= 0; i--) {
            home.findViewById(tabs[i]).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(i, pager.getCurrentItem());
            // The tag FragmentPagerAdapter gives the page at index i of this pager.
            Fragment shown = home.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i);
            assertTrue(pages[i].isInstance(shown));
            // isShown also requires every ancestor to be visible, not just the page's own view.
            assertTrue(shown.getView().isShown());
        }

        View screen = home.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so the window must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // A relative path, resolved against the test's working directory.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(png.length() > 0);
    }
}

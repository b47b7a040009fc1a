package com.zenlenia.deepznms.activity.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.TestSupport;
import com.zenlenia.deepznms.fragment.ImageToImageFragment;
import com.zenlenia.deepznms.fragment.TextToImageFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;


@RunWith(RobolectricTestRunner.class)
public class AIDrawActivityTest {
    @Rule
    public final TestSupport.FreshStart freshStart = new TestSupport.FreshStart();

    @Test
    public void tabsSwitchPagesAndHistoryAndBackWork() {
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
        assertEquals(R.drawable.rect_purse_7, shadowOf(imageTab.getBackground()).getCreatedFromResId());

        pager.setCurrentItem(0);   // a swipe back
        ShadowLooper.idleMainLooper();
        assertOn(activity, 0);
        assertNull(imageTab.getBackground());
        assertEquals(R.drawable.rect_purse_7, shadowOf(textTab.getBackground()).getCreatedFromResId());

        TextView history = activity.findViewById(R.id.m_right_tv);
        assertEquals("历史记录", history.getText().toString());
        history.performClick();
        assertEquals(AIDrawHistoryRecordsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.m_back_iv).performClick();
        assertTrue(activity.isFinishing());
    }

    private static void assertOn(AIDrawActivity activity, int page) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(page, pager.getCurrentItem());
        Fragment text = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
        Fragment image = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1");
        assertNotNull(image.getView());
        assertEquals(page == 0, (boolean) ReflectionHelpers.getField((TextToImageFragment) text, "selected"));
        assertEquals(page == 1, (boolean) ReflectionHelpers.getField((ImageToImageFragment) image, "active"));
        assertEquals(page == 0, text.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED);
        assertEquals(page == 1, image.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED);
    }
}

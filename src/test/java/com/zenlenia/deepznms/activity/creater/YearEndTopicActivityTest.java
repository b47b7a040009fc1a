package com.zenlenia.deepznms.activity.creater;

import static com.zenlenia.deepznms.activity.creater.AICreateActivityTest.click;
import static com.zenlenia.deepznms.activity.creater.AICreateActivityTest.clickRow;
import static com.zenlenia.deepznms.activity.creater.AICreateActivityTest.open;
import static com.zenlenia.deepznms.activity.creater.AICreateActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class YearEndTopicActivityTest {
    @Test
    public void entriesAndHotTopicsOpenTheirTemplates() {
        Activity screen = open(YearEndTopicActivity.class, new Intent());
        int[] entries = {R.id.m_list_1, R.id.m_list_2, R.id.m_list_3, R.id.m_list_4, R.id.m_list_5, R.id.m_list_6};
        String[] keys = {"11362", "11361", "11363", "11389", "11360", "11390"};
        for (int i = 0; i < entries.length; i++) {
            click(screen, entries[i]);
            assertEquals(keys[i], shadowOf(screen).getNextStartedActivity().getStringExtra("promptId"));
        }
        String[] hot = {"11381", "11382", "11383"};
        for (int i = 0; i < hot.length; i++) {
            clickRow(screen.findViewById(R.id.m_recycler_view), i);
            assertEquals(hot[i], shadowOf(screen).getNextStartedActivity().getStringExtra("promptId"));
        }
        clickRow(screen.findViewById(R.id.m_recycler_view), 1);
        Activity template = open(CreateActivity.class, shadowOf(screen).getNextStartedActivity());
        assertEquals("年终旅游规划", text(template, R.id.m_title_tv));
    }

    @Test
    public void topicPagesFollowTheTabsAndMoreGoesToCreate() {
        FragmentActivity screen = (FragmentActivity) open(YearEndTopicActivity.class, new Intent());
        SlidingTabLayout tabs = screen.findViewById(R.id.m_slide_tab);
        ViewPager pager = screen.findViewById(R.id.viewpager);
        assertEquals(3, tabs.getTabCount());
        ((View) tabs.getTitleView(2).getParent()).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, pager.getCurrentItem());
        assertEquals("新年教育篇", tabs.getTitleView(2).getText().toString());
        assertEquals("新年教育篇", ((TextView) screen.getSupportFragmentManager().getFragments().get(2)
                .getView().findViewById(R.id.m_page_title_tv)).getText().toString());

        click(screen, R.id.m_more_tv);
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(1, home.getIntExtra("index", -1));
        click(screen, R.id.m_back_iv);
        assertTrue(screen.isFinishing());
    }
}

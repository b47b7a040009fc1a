/*
 * Checks the year-end topic screen. Its six entries and three hot rows start template screens with
 * fixed promptIds. Its tabs drive the pager and its header. "More" returns to the home screen. A
 * template opened from an entry is filled from an example and written only after login. The shared
 * click, open and text helpers come from AICreateActivityTest, and result waits on the result
 * screen's text.
 */
package com.zenlenia.deepznms.activity.creater;

import static com.zenlenia.deepznms.TestSupport.confirm;
import static com.zenlenia.deepznms.activity.creater.AICreateActivityTest.click;
import static com.zenlenia.deepznms.activity.creater.AICreateActivityTest.clickRow;
import static com.zenlenia.deepznms.activity.creater.AICreateActivityTest.open;
import static com.zenlenia.deepznms.activity.creater.AICreateActivityTest.started;
import static com.zenlenia.deepznms.activity.creater.AICreateActivityTest.text;
import static com.zenlenia.deepznms.activity.creater.ResultShowActivityTest.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.TestSupport;
import com.zenlenia.deepznms.activity.HomeActivity;
import com.zenlenia.deepznms.activity.mine.PreLoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class YearEndTopicActivityTest {
    @Rule
    public final TestSupport.FreshStart freshStart = new TestSupport.FreshStart();

    @Test
    public void entriesAndHotTopicsOpenTheirTemplates() {
        Activity screen = open(YearEndTopicActivity.class, new Intent());
        int[] entries = {R.id.m_list_1, R.id.m_list_2, R.id.m_list_3, R.id.m_list_4, R.id.m_list_5, R.id.m_list_6};
        // The keys match the entries by index, and each is sent as the "promptId" extra.
        String[] keys = {"11362", "11361", "11363", "11389", "11360", "11390"};
        for (int i = 0; i < entries.length; i++) {
            click(screen, entries[i]);
            Intent template = shadowOf(screen).getNextStartedActivity();
            assertEquals(keys[i], template.getStringExtra("promptId"));
            // The label names the template it opens: "新年计划" opens "新年工作计划".
            String label = ((TextView) ((ViewGroup) screen.findViewById(entries[i])).getChildAt(0)).getText().toString();
            // Taking the last two characters assumes every label has at least two, or substring
            // throws.
            assertTrue(label, template.getStringExtra("title").contains(label.substring(label.length() - 2)));
        }
        String[] hot = {"11381", "11382", "11383"};
        for (int i = 0; i < hot.length; i++) {
            // Hot rows 0 to 2 of the recycler map in order onto the hot promptIds.
            clickRow(screen.findViewById(R.id.m_recycler_view), i);
            assertEquals(hot[i], shadowOf(screen).getNextStartedActivity().getStringExtra("promptId"));
        }
        // Row 1 is opened for real to check the title shown on the template screen.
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
        // The fragment at index 2 is the page for tab 2, and its header repeats the tab's title.
        assertEquals("新年教育篇", ((TextView) screen.getSupportFragmentManager().getFragments().get(2)
                .getView().findViewById(R.id.m_page_title_tv)).getText().toString());

        click(screen, R.id.m_more_tv);
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Home is asked to open at index 1.
        assertEquals(1, home.getIntExtra("index", -1));
        click(screen, R.id.m_back_iv);
        assertTrue(screen.isFinishing());
    }
    @Test
    public void templateIsFilledFromAnExampleAndWrittenAfterLogin() {
        Activity topics = open(YearEndTopicActivity.class, new Intent());
        click(topics, R.id.m_list_1);
        Activity screen = open(CreateActivity.class, shadowOf(topics).getNextStartedActivity());
        assertEquals("年终工作总结", text(screen, R.id.m_title_tv));
        ViewGroup form = screen.findViewById(R.id.m_creaters_ll);
        // This template's form has two fields.
        assertEquals(2, form.getChildCount());
        click(screen, R.id.m_create_tv);
        // Creating with an empty form names the first missing field.
        assertEquals("请输入岗位", ShadowToast.getTextOfLatestToast());
        ((ViewGroup) screen.findViewById(R.id.m_examples_ll)).getChildAt(1).performClick();
        // Tapping example 1 fills the first field.
        assertEquals("小学语文教师", ((TextView) form.getChildAt(0)).getText().toString());
        click(screen, R.id.m_create_tv);
        // While logged out, confirm leads to login instead of to a result.
        confirm();
        assertEquals(PreLoginActivity.class.getName(), started(screen));

        TestSupport.login();
        // After login the same screen sends key 1076 and promptId 11362, the same promptId the
        // first entry carried.
        FragmentActivity result = WritingScreensTest.create(screen, "1076", "11362");
        // The result lists each field's label and value under the header.
        assertEquals("【结果】\n\n岗位：小学语文教师\n主要工作内容：带两个班，班级平均分提高8分", result(result, "提高8分"));
    }
}

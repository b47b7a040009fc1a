/*
 * Checks OriginalSetActivity, where a writing type and a tone are chosen from two option lists,
 * and tone row 5 opens a custom field. Each tap is written to SP at once under original_type and
 * original_tone, so leaving by back still keeps the choice. Save returns RESULT_SAVED with the
 * chosen values as extras. The screen helpers come from AICreateActivityTest.
 */
package com.zenlenia.deepznms.activity.creater;

import static com.zenlenia.deepznms.activity.creater.AICreateActivityTest.click;
import static com.zenlenia.deepznms.activity.creater.AICreateActivityTest.clickRow;
import static com.zenlenia.deepznms.activity.creater.AICreateActivityTest.open;
import static com.zenlenia.deepznms.activity.creater.AICreateActivityTest.text;
import static com.zenlenia.deepznms.activity.creater.AICreateActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.adapter.rv.OptionAdapter;
import com.zenlenia.deepznms.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OriginalSetActivityTest {
    /**
     * Joins the extra text of every selected option in list order. With one selection this is that
     * option's name; with none it is "".
     */
    static String selected(Activity screen, int list) {
        OptionAdapter adapter = (OptionAdapter) ((RecyclerView) screen.findViewById(list)).getAdapter();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.getData().get(i).isSelect()) {
                names.append(adapter.getData().get(i).getExtraText());
            }
        }
        return names.toString();
    }

    @Test
    public void choicesAreKeptAtOnceAndSaveReturnsThem() {
        Activity screen = open(OriginalSetActivity.class, new Intent());
        // The defaults on a fresh start.
        assertEquals("标准原创", selected(screen, R.id.original_extra_rv));
        assertEquals("正式", selected(screen, R.id.original_tone_rv));
        assertEquals(View.GONE, screen.findViewById(R.id.custom_cl).getVisibility());

        clickRow(screen.findViewById(R.id.original_extra_rv), 3);
        clickRow(screen.findViewById(R.id.original_tone_rv), 5);
        assertEquals("扩写", selected(screen, R.id.original_extra_rv));
        assertEquals("自定义", selected(screen, R.id.original_tone_rv));
        // Written on tap. The defaults passed to get differ from the expected values, so these
        // assertions prove the writes.
        assertEquals(3, SPUtils.get("original_type", 1));
        assertEquals(5, SPUtils.get("original_tone", 0));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.custom_cl).getVisibility());

        click(screen, R.id.m_save_tv);
        // A custom tone with empty text is refused.
        assertEquals("请输入自定义类型", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.custom_et, "温柔");
        // The counter shows 2 characters out of at most 20.
        assertEquals("2/20", text(screen, R.id.m_size_tv));
        click(screen, R.id.m_save_tv);
        assertEquals(OriginalSetActivity.RESULT_SAVED, shadowOf(screen).getResultCode());
        Intent saved = shadowOf(screen).getResultIntent();
        // Row 3 comes back as changeType "4", and the custom text comes back as the tone.
        assertEquals("4", saved.getStringExtra("changeType"));
        assertEquals("温柔", saved.getStringExtra("tone"));

        Activity again = open(OriginalSetActivity.class, new Intent());
        // A new screen restores the stored choices, custom field included.
        assertEquals("扩写", selected(again, R.id.original_extra_rv));
        assertEquals(View.VISIBLE, again.findViewById(R.id.custom_cl).getVisibility());
        clickRow(again.findViewById(R.id.original_tone_rv), 1);
        assertEquals(View.GONE, again.findViewById(R.id.custom_cl).getVisibility());
        click(again, R.id.m_back_iv);
        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
        // Back cancels the result, but the tone tapped before it is already saved.
        assertEquals(1, SPUtils.get("original_tone", 0));
    }
}

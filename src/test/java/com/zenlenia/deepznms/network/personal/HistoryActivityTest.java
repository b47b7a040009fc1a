/*
 * Opens the personal list screen and then the record screen it leads to, under Robolectric and
 * against the stub server. After a fresh start and a login, a click on the second row starts an
 * intent. That intent is replayed into a HistoryActivity, whose title and single record row are
 * then checked.
 */
package com.zenlenia.deepznms.network.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    @Test
    public void aKindChosenInThePersonalListShowsItsRecord() {
        StubServer server = TestSupport.freshStart();
        TestSupport.login();
        Activity kinds = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        ((ListView) kinds.findViewById(R.id.m_list_lv)).performItemClick(null, 1, 1);
        // Robolectric records started activities instead of launching them, so the intent is taken
        // from the shadow and given to buildActivity, and the record screen gets the extras the
        // list sent.
        Intent open = shadowOf(kinds).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(HistoryActivity.class, open).setup().get();
        // The server stops before any assertion, so the record must already be in the list once
        // setup() has returned.
        server.stop();

        assertEquals("个人信息收集清单", ((TextView) screen.findViewById(R.id.m_title_tv)).getText().toString());
        ListView list = screen.findViewById(R.id.m_history_lv);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("手机号", ((TextView) row.findViewById(R.id.line1_tv)).getText().toString());
        assertEquals("13800000000", ((TextView) row.findViewById(R.id.line2_tv)).getText().toString());
    }
}

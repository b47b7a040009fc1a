/*
 * Shows a list of personal-information records fetched from PersonalInfoStore for the key given in
 * the launching intent, with a back icon that closes the screen.
 */
package com.zenlenia.deepznms.network.personal;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlenia.deepznms.BaseActivity;
import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.adapter.HistoryAdapter;
import com.zenlenia.deepznms.network.bean.PersonalInfo;

import java.util.List;

public class HistoryActivity extends BaseActivity {
    LinearLayout rootLayout;

    ImageView backButton;

    TextView titleView;

    ListView historyList;

    /**
     * Read from the "key" intent extra; it is null when the extra is absent, and is passed
     * unchecked to queryByKey.
     */
    String queryKey;

    HistoryAdapter historyAdapter;

    private void onBackClicked(View view) {
        finish();
    }


    @Override
    protected void initView() {
        rootLayout = (LinearLayout) findViewById(R.id.m_root_ll);
        titleView = (TextView) findViewById(R.id.m_title_tv);
        historyList = (ListView) findViewById(R.id.m_history_lv);
        backButton = (ImageView) findViewById(R.id.m_back_iv);
        // rootLayout must already be found here because it is handed to the immersion-bar setup.
        initImmersionBarView(rootLayout);
        titleView.setText("个人信息收集清单");

        queryKey = getIntent().getStringExtra("key");

        List<PersonalInfo> infoList = PersonalInfoStore.getInstance().queryByKey(queryKey);
        historyAdapter = new HistoryAdapter(this);
        // The adapter gets its data before it is attached to the ListView, so the first layout
        // already shows the queried records.
        historyAdapter.setData(infoList);
        historyList.setAdapter(historyAdapter);
        // The click only calls finish(), ending this activity.
        backButton.setOnClickListener(view -> onBackClicked(view));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history;
    }

}

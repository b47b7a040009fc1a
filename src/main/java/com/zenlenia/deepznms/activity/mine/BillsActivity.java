package com.zenlenia.deepznms.activity.mine;

import android.widget.TextView;

import com.zenlenia.deepznms.BaseActivity;
import com.zenlenia.deepznms.R;

/**
 * The bill list; no bill source exists in the app, so it shows the empty state.
 */
public class BillsActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_plain_text;
    }

    @Override
    protected void initView() {
        setTitleText("我的账单");
        initBackButton();
        ((TextView) findViewById(R.id.m_content_tv)).setText("暂无账单");
    }
}

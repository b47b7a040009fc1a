/*
 * Static rating screen: a title, a back button and one fixed line inviting users to rate the app
 * in an app store; nothing else happens here.
 */
package com.zenlenia.deepznms.activity.mine;

import android.widget.TextView;

import com.zenlenia.deepznms.BaseActivity;
import com.zenlenia.deepznms.R;

public class EvaActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_plain_text;
    }

    @Override
    protected void initView() {
        setTitleText("评价我们");
        initBackButton();
        ((TextView) findViewById(R.id.m_content_tv)).setText("喜欢我们的应用吗？欢迎在应用市场为我们评分。");
    }
}

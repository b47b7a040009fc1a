/*
 * Static contact screen: a title, a back button and one fixed line pointing users to the
 * customer-service entry under settings; it has no input or actions.
 */
package com.zenlenia.deepznms.activity.mine;

import android.widget.TextView;

import com.zenlenia.deepznms.BaseActivity;
import com.zenlenia.deepznms.R;

public class ContactActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_plain_text;
    }

    @Override
    protected void initView() {
        setTitleText("联系我们");
        initBackButton();
        ((TextView) findViewById(R.id.m_content_tv)).setText("如有问题，请在“设置-联系客服”中联系我们。");
    }
}

/*
 * Static screen that shows the installed version name, read through Utils.getVersionName, after a
 * fixed label under the update-log title.
 */
package com.zenlenia.deepznms.activity.mine;

import android.widget.TextView;

import com.zenlenia.deepznms.BaseActivity;
import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.utils.Utils;

/**
 * The update log: the installed version.
 */
public class LogActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_plain_text;
    }

    @Override
    protected void initView() {
        setTitleText("更新日志");
        initBackButton();
        ((TextView) findViewById(R.id.m_content_tv)).setText("版本号：" + Utils.getVersionName());
    }
}

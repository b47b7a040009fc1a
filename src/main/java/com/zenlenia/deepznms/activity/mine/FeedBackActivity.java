/*
 * Feedback form whose submit button rejects an empty text with a toast and otherwise thanks the
 * user and closes the screen. The text is read only for that emptiness check.
 */
package com.zenlenia.deepznms.activity.mine;

import android.widget.EditText;
import android.widget.TextView;

import com.zenlenia.deepznms.BaseActivity;
import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.utils.StringUtil;

/**
 * The feedback form; the app has no feedback service, so a filled form is only acknowledged.
 */
public class FeedBackActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_plain_input;
    }

    @Override
    protected void initView() {
        setTitleText("意见反馈");
        initBackButton();
        ((TextView) findViewById(R.id.m_content_tv)).setText("请描述您遇到的问题或建议");
        EditText input = findViewById(R.id.m_input_et);
        TextView submit = findViewById(R.id.m_submit_tv);
        submit.setText("提交");
        submit.setOnClickListener(v -> {
            if (StringUtil.isEmpty(input.getText().toString())) {
                showToast("请输入反馈内容");
                return;
            }
            showToast("感谢您的反馈！");
            finish();
        });
    }
}

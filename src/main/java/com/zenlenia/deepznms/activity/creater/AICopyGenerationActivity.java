package com.zenlenia.deepznms.activity.creater;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zenlenia.deepznms.BaseActivity;
import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.utils.StringUtil;

/**
 * AI写文案: the script written here goes back to the caller as RESULT_OK with extra "key".
 */
public class AICopyGenerationActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_plain_input;
    }

    @Override
    protected void initView() {
        setTitleText("AI写文案");
        initBackButton();
        ((TextView) findViewById(R.id.m_content_tv)).setText(getIntent().getStringExtra("key_type"));
        EditText input = findViewById(R.id.m_input_et);
        input.setHint("请输入文案");
        TextView submit = findViewById(R.id.m_submit_tv);
        submit.setText("使用文案");
        submit.setOnClickListener(v -> {
            String text = input.getText().toString();
            if (StringUtil.isEmpty(text)) {
                showToast("请输入文案");
                return;
            }
            setResult(RESULT_OK, new Intent().putExtra("key", text));
            finish();
        });
    }
}

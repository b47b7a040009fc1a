package com.zenlenia.deepznms.activity.creater;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zenlenia.deepznms.BaseActivity;
import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.ai.ChatApi;
import com.zenlenia.deepznms.callback.ChatCallback;
import com.zenlenia.deepznms.network.bean.ParamsInfos;
import com.zenlenia.deepznms.utils.StringUtil;

import java.util.Collections;

/**
 * AI写文案: the typed request is written into a script by ChatApi.copyWrite, shown as it streams;
 * "使用文案" hands the complete script back to the caller as RESULT_OK with extra "key".
 */
public class AICopyGenerationActivity extends BaseActivity {

    private final StringBuilder script = new StringBuilder();
    private TextView resultView;
    /** True from a request until its script is complete or has failed. */
    private boolean writing;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ai_copy_generation;
    }

    @Override
    protected void initView() {
        setTitleText("AI写文案");
        initBackButton();
        ((TextView) findViewById(R.id.m_content_tv)).setText(getIntent().getStringExtra("key_type"));
        resultView = findViewById(R.id.m_result_tv);
        EditText input = findViewById(R.id.m_input_et);
        findViewById(R.id.m_create_tv).setOnClickListener(v -> write(input.getText().toString()));
        findViewById(R.id.m_submit_tv).setOnClickListener(v -> {
            if (writing) {
                showToast("文案正在生成中，请稍候");
                return;
            }
            if (script.length() == 0) {
                showToast("请先生成文案");
                return;
            }
            setResult(RESULT_OK, new Intent().putExtra("key", script.toString()));
            finish();
        });
    }

    private void write(String request) {
        if (StringUtil.isEmpty(request)) {
            showToast("请输入文案");
            return;
        }
        // A new request replaces the script still being written.
        ChatApi.getInstance().cancel();
        script.setLength(0);
        resultView.setText("");
        writing = true;
        ParamsInfos params = new ParamsInfos();
        params.content = request;
        ChatApi.getInstance().copyWrite(params, Collections.singletonList(new ChatCallback() {
            @Override
            public void onChunk(String text) {
                script.append(text);
                resultView.setText(script);
            }

            @Override
            public void onComplete() {
                writing = false;
            }

            @Override
            public void onFailed(String message) {
                // What was written before the failure is not handed back.
                writing = false;
                script.setLength(0);
                showToast(message);
            }
        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ChatApi.getInstance().cancel();
    }
}

package com.zenlenia.deepznms.activity.mine;

import android.content.Intent;
import android.widget.TextView;

import com.zenlenia.deepznms.BaseActivity;
import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.activity.HomeActivity;
import com.zenlenia.deepznms.utils.SPUtils;

/**
 * The only screen left after privacy consent is withdrawn: agreeing again returns to the home
 * screen, back leaves the app.
 */
public class WithDrawLoginActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_plain_button;
    }

    @Override
    protected void initView() {
        setTitleText("隐私授权");
        initBackButton();
        ((TextView) findViewById(R.id.m_content_tv)).setText("您已撤回隐私授权，同意隐私政策后可继续使用全部功能。");
        TextView submit = findViewById(R.id.m_submit_tv);
        submit.setText("同意并继续");
        submit.setOnClickListener(v -> {
            SPUtils.put("agree_permission", true);
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        });
    }
}

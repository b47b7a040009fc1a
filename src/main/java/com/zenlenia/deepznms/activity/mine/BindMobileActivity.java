/*
 * Shows the current sign-in type from the "type" extra and takes a phone number. The number is
 * written into the local user store and saved, then the profile is submitted through UserInfoApi.
 * On success a "userinfo" refresh event is posted so subscribers reload the user, and the screen
 * closes; on failure it only toasts.
 */
package com.zenlenia.deepznms.activity.mine;

import android.widget.EditText;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.zenlenia.deepznms.BaseActivity;
import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.ai.UserInfoApi;
import com.zenlenia.deepznms.db.LocalUserStore;
import com.zenlenia.deepznms.event.RefreshEvent;
import com.zenlenia.deepznms.utils.StringUtil;

/**
 * Binds a phone number to the account signed in with the "type" extra (the auth type): stored
 * with the profile, then sent like a profile save.
 */
public class BindMobileActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_plain_input;
    }

    @Override
    protected void initView() {
        setTitleText("绑定手机号");
        initBackButton();
        ((TextView) findViewById(R.id.m_content_tv)).setText("当前登录方式：" + getIntent().getStringExtra("type"));
        EditText input = findViewById(R.id.m_input_et);
        input.setHint("请输入手机号");
        TextView submit = findViewById(R.id.m_submit_tv);
        submit.setText("绑定");
        submit.setOnClickListener(v -> {
            String phone = input.getText().toString();
            // An empty input stops here, before anything is stored.
            if (StringUtil.isEmpty(phone)) {
                showToast("请输入手机号");
                return;
            }
            // The number is saved locally before the request is made, so it stays stored even when
            // the submit fails.
            LocalUserStore.getInstance().mobile = phone;
            LocalUserStore.getInstance().save();
            new UserInfoApi(this).submit(new UserInfoApi.ApiCallback() {
                @Override
                public void onFailed(String errorMsg) {
                    showToast("绑定失败");
                }

                @Override
                public void onSuccess(String data) {
                    RxBus.get().post("refresh", new RefreshEvent("userinfo"));
                    showToast("绑定成功");
                    finish();
                }
            });
        });
    }
}

/*
 * Collects a phone number and password, rejects the tap if either is empty, and sends both to
 * LoginService as a ParamsInfos with auth type "mobile". The activity is its own LoginCallback:
 * success closes the screen and failure toasts the error.
 */
package com.zenlenia.deepznms.activity.mine;

import android.widget.EditText;

import com.zenlenia.deepznms.BaseActivity;
import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.data.LoginService;
import com.zenlenia.deepznms.network.bean.ParamsInfos;
import com.zenlenia.deepznms.utils.StringUtil;

/**
 * Sign-in with a phone number and password, through the same LoginService as the WeChat sign-in.
 */
public class LoginActivity extends BaseActivity implements LoginService.LoginCallback {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        setTitleText("登录");
        initBackButton();
        EditText phoneEdit = findViewById(R.id.m_phone_et);
        EditText passwordEdit = findViewById(R.id.m_password_et);
        findViewById(R.id.m_submit_tv).setOnClickListener(v -> {
            String phone = phoneEdit.getText().toString();
            String password = passwordEdit.getText().toString();
            if (StringUtil.isEmpty(phone) || StringUtil.isEmpty(password)) {
                showToast("请输入手机号和密码");
                return;
            }
            ParamsInfos info = new ParamsInfos();
            // The phone number also serves as the union id, auth name, telephone and display name
            // of the request.
            info.authtype = "mobile";
            info.authunionid = phone;
            info.authname = phone;
            info.authpassword = password;
            info.telephone = phone;
            info.name = phone;
            // The result comes back through this activity's onSuccess or onFailed below.
            LoginService.login(this).request(info, this);
        });
    }

    @Override
    public void onSuccess() {
        finish();
    }

    @Override
    public void onFailed(String error) {
        showToast("登录失败：" + error);
    }
}

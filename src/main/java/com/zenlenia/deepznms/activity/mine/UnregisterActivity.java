/*
 * Account deletion behind one confirm button. Tapping it clears the local user store, posts a
 * "userinfo" refresh event over RxBus so subscribers reload the user, toasts and closes. No
 * network request is made here.
 */
package com.zenlenia.deepznms.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.zenlenia.deepznms.BaseActivity;
import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.db.LocalUserStore;
import com.zenlenia.deepznms.event.RefreshEvent;

/**
 * Account deletion: on confirmation the stored account is wiped and listeners reload the user.
 */
public class UnregisterActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, UnregisterActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_plain_button;
    }

    @Override
    protected void initView() {
        setTitleText("注销账号");
        initBackButton();
        ((TextView) findViewById(R.id.m_content_tv)).setText("注销后，账号的全部信息将被清除且无法恢复。");
        TextView submit = findViewById(R.id.m_submit_tv);
        submit.setText("确认注销");
        submit.setOnClickListener(v -> {
            // Clearing comes before the event, so listeners that read the store on "userinfo"
            // already find it empty.
            LocalUserStore.getInstance().clear();
            RxBus.get().post("refresh", new RefreshEvent("userinfo"));
            showToast("账号已注销");
            finish();
        });
    }
}

/*
 * Shows and edits the signed-in user's profile, which is held in the LocalUserStore singleton, and
 * handles logout. initView calls bindViews to wire the four clickable views, then fills the name,
 * phone and WeChat fields from the store. Each click goes through onViewClick, which picks the
 * action from the view id. Saving writes the form back to the store, persists it, then submits it
 * through UserInfoApi; on success it posts a "refresh" RxBus event and closes. Logout blanks the
 * stored account and membership settings, posts the same event, closes the screen and then sends a
 * logout record request.
 */
package com.zenlenia.deepznms.activity.mine;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hwangjr.rxbus.RxBus;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zenlenia.baseutils.util.ToastUtil;
import com.zenlenia.baseutils.widget.GradientView;
import com.zenlenia.deepznms.BaseActivity;
import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.ai.AccountApi;
import com.zenlenia.deepznms.ai.UserInfoApi;
import com.zenlenia.deepznms.callback.ResponseCallback;
import com.zenlenia.deepznms.db.LocalUserStore;
import com.zenlenia.deepznms.event.RefreshEvent;
import com.zenlenia.deepznms.utils.CommonSetting;
import com.zenlenia.deepznms.utils.SPUtils;
import com.zenlenia.deepznms.utils.StringUtil;

import java.util.ArrayList;

public class UserInfoActivity extends BaseActivity {

    private LinearLayout rootLayout;
    private TextView titleText;
    private TextView rightText;
    private EditText nameEdit;
    private TextView phoneText;
    private TextView wechatText;
    private ImageView backView;
    private GradientView saveView;
    /**
     * Set by the save branch of onViewClick after the placeholder check, and read by saveUserInfo,
     * so saveUserInfo relies on that branch running first.
     */
    String phone;
    String username;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_userinfo;
    }

    @Override
    protected void initView() {
        // Must run first, because every view field used below stays null until bindViews assigns
        // it.
        bindViews(getWindow().getDecorView());
        initImmersionBarView(rootLayout);
        titleText.setText("用户资料");
        rightText.setText("退出");
        nameEdit.setText(LocalUserStore.getInstance().userName == null ? "" : LocalUserStore.getInstance().userName);
        // With no stored mobile, the phone field shows a bind prompt instead of a number; the save
        // branch later treats that exact prompt text as an empty phone.
        if (StringUtil.isEmpty(LocalUserStore.getInstance().mobile)) {
            phoneText.setText("绑定手机号");
            phoneText.setFocusable(false);
            phoneText.setClickable(true);
        } else {
            phoneText.setText(LocalUserStore.getInstance().mobile);
        }
        wechatText.setText(LocalUserStore.getInstance().wechatName != null ? LocalUserStore.getInstance().wechatName : "");
    }

    private void bindViews(View view) {

        rootLayout = view.findViewById(R.id.m_root_ll);
        titleText = view.findViewById(R.id.m_title_tv);
        rightText = view.findViewById(R.id.m_right_tv);
        nameEdit = view.findViewById(R.id.m_username_et);
        phoneText = view.findViewById(R.id.m_phone_et);

        wechatText = view.findViewById(R.id.m_wx_tv);

        backView = view.findViewById(R.id.m_back_iv);
        saveView = view.findViewById(R.id.m_save_tv);

        // Every listener forwards to onViewClick, which dispatches on view id, so the ids found
        // here must match the ids tested there.
        backView.setOnClickListener(v -> onBackClick(v));
        rightText.setOnClickListener(v -> onRightClick(v));
        phoneText.setOnClickListener(v -> onPhoneClick(v));
        saveView.setOnClickListener(v -> onSaveClick(v));
    }

    private void onSaveClick(View view) {
        onViewClick(view);
    }

    private void onPhoneClick(View view) {
        onViewClick(view);
    }

    private void onRightClick(View view) {
        onViewClick(view);
    }

    private void onBackClick(View view) {
        onViewClick(view);
    }

    private void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.m_back_iv) {
            finish();
        } else if (id == R.id.m_right_tv) {
            logout();
        } else if (id == R.id.m_phone_et) {
            // The auth type defaults to "weixin" when nothing is stored and is passed as the
            // "type" extra; this screen then finishes, so it is off the back stack when binding is
            // done.
            String type = (String) SPUtils.get("authtype", "weixin");
            Intent intent = new Intent();
            intent.setClass(UserInfoActivity.this, BindMobileActivity.class);
            intent.putExtra("type", type);
            startActivity(intent);
            finish();
        } else if (id == R.id.m_save_tv) {
            phone = phoneText.getText().toString();
            username = nameEdit.getText().toString();
            // The placeholder text shown when no phone number is bound counts as empty
            if (phone.equals("绑定手机号")) {
                phone = "";
            }
            // Phone is validated before username, so when both are empty only the phone prompt
            // appears and nothing is saved.
            if (StringUtil.isEmpty(phone)) {
                ToastUtil.show(UserInfoActivity.this, "请输入手机号");
            } else if (StringUtil.isEmpty(username)) {
                ToastUtil.show(UserInfoActivity.this, "请输入用户名");
            } else {
                saveUserInfo();
            }


        }
    }

    // Clears the cached account and membership state, then notifies listeners
    private void logout() {

        // Removes the WeChat authorization through the Umeng share SDK with a null listener, so
        // the outcome is not observed here.
        UMShareAPI.get(UserInfoActivity.this).deleteOauth(UserInfoActivity.this, SHARE_MEDIA.WEIXIN, null);
        LocalUserStore.getInstance().userName = "";
        LocalUserStore.getInstance().token = "";
        LocalUserStore.getInstance().loginStatus = 2;
        LocalUserStore.getInstance().userId = "";
        LocalUserStore.getInstance().mobile = "";
        LocalUserStore.getInstance().wechatName = "";
        LocalUserStore.getInstance().avatarUrl = "";
        LocalUserStore.getInstance().level = 0;
        LocalUserStore.getInstance().openId = "";
        LocalUserStore.getInstance().unionId = "";
        LocalUserStore.getInstance().registerTime = "";
        LocalUserStore.getInstance().email = "";
        LocalUserStore.getInstance().birthday = "";
        LocalUserStore.getInstance().inviteCode = "";
        LocalUserStore.getInstance().unionId = "";
        LocalUserStore.getInstance().sessionId = "";
        LocalUserStore.getInstance().authCode = "";
        LocalUserStore.getInstance().channel = "";
        // Tags are reset to a new empty list rather than null, unlike the string fields, which are
        // set to empty strings.
        LocalUserStore.getInstance().tags = new ArrayList<>();
        LocalUserStore.getInstance().inviteCode = "";
        LocalUserStore.getInstance().save();

        // Membership fields are reset too: end times are set to empty, statuses to "-1", and the
        // upgrade month, coupon price and upgrade flag to "0".
        CommonSetting.instance().setVipEndTime("");
        CommonSetting.instance().setVipStatus("-1");
        CommonSetting.instance().setSVipEndTime("");
        CommonSetting.instance().setSVipStatus("-1");
        CommonSetting.instance().setUpSVipMonth("0");
        CommonSetting.instance().setUpCouponPrice("0");
        CommonSetting.instance().setIsAbleUpSvip("0");

        LocalUserStore.getInstance().save();
        // Posts the same "refresh" RefreshEvent tagged "userinfo" that saveUserInfo posts on a
        // successful save.
        RxBus.get().post("refresh", new RefreshEvent("userinfo"));
        finish();

        // Runs after finish(), which only schedules the activity's destruction, so the request is
        // still sent.
        requestLogoutRecord();
    }

    public void requestLogoutRecord() {
        // The success callback is empty and no failure handler is overridden, so the result of
        // this request is ignored.
        AccountApi.post(this, "1166", "", new ResponseCallback(){

            @Override
            public void onSuccess(String obj) {

            }

        });
    }

    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            if (isFinishing()) return false;
            switch (message.what) {

                default:
                    break;
            }
            return false;
        }
    });

    /**
     * The store is updated and saved before the network submit, so the local edits persist even
     * when the submit fails; on failure the screen only shows a toast and stays open for another
     * try.
     */
    private void saveUserInfo() {
        LocalUserStore.getInstance().userName = username;
        LocalUserStore.getInstance().mobile = phone;
        LocalUserStore.getInstance().wechatName = wechatText.getText().toString();
        LocalUserStore.getInstance().save();

        UserInfoApi userInfoApi = new UserInfoApi(this);
        userInfoApi.submit(new UserInfoApi.ApiCallback() {
            @Override
            public void onFailed(String errorMsg) {
                showToast("保存失败");
            }

            @Override
            public void onSuccess(String data) {
                // Listeners are notified before the screen closes, so they see the already-saved
                // store values.
                RxBus.get().post("refresh", new RefreshEvent("userinfo"));

                showToast("保存成功");
                finish();
            }

        });
    }
}

/*
 * Shows the pre-login screen, which offers WeChat sign-in through the UMeng share SDK, a switch to
 * the account login screen, links to the terms and privacy pages, and an exit button. WeChat
 * sign-in first needs the agreement checkbox to be set, either already or by accepting the confirm
 * dialog. The profile returned to authListener is packed into a ParamsInfos and sent through
 * LoginService, with this activity as the callback. The callback results pass through mainHandler,
 * which toasts any error and then closes the screen. The activity stays registered on RxBus from
 * initView until onDestroy, so "refresh" events can close it.
 */
package com.zenlenia.deepznms.activity.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zenlenia.baseutils.util.ToastUtil;
import com.zenlenia.deepznms.BaseActivity;
import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.data.LoginService;
import com.zenlenia.deepznms.dialog.ConfirmDialog;
import com.zenlenia.deepznms.event.RefreshEvent;
import com.zenlenia.deepznms.network.bean.ParamsInfos;
import com.zenlenia.deepznms.utils.Utils;

import java.util.Map;

public class PreLoginActivity extends BaseActivity implements View.OnClickListener, LoginService.LoginCallback {

    ImageView choiceIcon;
    UMShareAPI shareApi;

    /**
     * Terms-agreement flag that choiceIcon mirrors. WeChat login is gated on it, and it starts
     * false for each new instance.
     */
    boolean agreed = false;

    /**
     * Any exception from starting the activity is only printed, so callers get no sign of failure.
     */
    public static void start(Activity activity) {
        try {
            Intent intent = new Intent(activity, PreLoginActivity.class);
            activity.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_prelogin;
    }

    @Override
    protected void initView() {
        // Paired with the unregister in onDestroy; without this call onRefresh would never receive
        // the tagged events.
        RxBus.get().register(this);
        findViewById(R.id.exitBtn).setOnClickListener(this);
        findViewById(R.id.sign_weixin_btn).setOnClickListener(this);
        findViewById(R.id.sign_other_btn).setOnClickListener(this);
        findViewById(R.id.user_statement).setOnClickListener(this);
        findViewById(R.id.privacy).setOnClickListener(this);
        choiceIcon = findViewById(R.id.m_choice_iv);
        choiceIcon.setOnClickListener(this);
        // Must be set before any WeChat tap, because onClick calls shareApi directly.
        shareApi = UMShareAPI.get(PreLoginActivity.this);
        Utils.UMInit(this);
    }

    /**
     * Built on the main thread, so LoginService results arriving on any thread show their toast
     * and finish on the UI thread. Message 1 carries the error text in obj, and every message,
     * whether success (0) or failure, ends with finish().
     */
    @SuppressLint("HandlerLeak")
    Handler mainHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String s = (String) msg.obj;
                Toast.makeText(PreLoginActivity.this, "登录失败，请稍候重试:" + s, Toast.LENGTH_SHORT).show();
            }
             finish();
        }
    };
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // Only WeChat results are handled, matched by a substring of the platform name; other
            // platforms are ignored.
            if (platform.getName().contains("wx")) {
                ParamsInfos info = new ParamsInfos();
                info.authtype = "weixin";
                info.authname = data.get("name");
                // The password is the unionid plus a fixed suffix, so the same WeChat account
                // always produces the same credentials.
                info.authpassword = data.get("unionid") + "acme";
                info.authunionid = data.get("unionid");
                info.name = data.get("name");
                // Any gender value other than the male string maps to "f".
                info.sex = ((data.get("gender").equals("男")) ? "m" : "f");
                info.qq = "";
                info.telephone = "";
                info.weixin = "";
                info.email = "";
                info.photo = data.get("iconurl");
                submitLogin(info);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Only the "app not installed" error is reported to the user; other errors and cancels
            // stay silent.
            if (t.getMessage().contains("没有安装应用")) {
                ToastUtil.show(PreLoginActivity.this, "请先安装微信！");
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {

        }
    };


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.sign_weixin_btn:
                if (!agreed) {
                    // Accepting the dialog sets the flag and shows a blue check, unlike the green
                    // check from a manual tap. It then goes straight on to WeChat authorisation.
                    ConfirmDialog.show(this, (dialog, view) -> {
                        agreed = true;
                        choiceIcon.setImageResource(R.mipmap.icon_choice_blue);
                        shareApi.getPlatformInfo(PreLoginActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                    });
                } else {
                    shareApi.getPlatformInfo(PreLoginActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                }

                break;
            case R.id.sign_other_btn:
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                // Finishing here means pressing back in LoginActivity does not return to this
                // screen.
                finish();
                break;
            case R.id.m_choice_iv:
                if (agreed) {
                    agreed = false;
                    choiceIcon.setImageResource(R.mipmap.icon_unchoose);
                } else {
                    agreed = true;
                    choiceIcon.setImageResource(R.mipmap.icon_choice_green);
                }
                break;
            case R.id.privacy:
                HelpActivity.openWeb(PreLoginActivity.this, getString(R.string.app_name) + "隐私政策", Utils.getPrivacyUrl());
                break;

            case R.id.user_statement:
                HelpActivity.openWeb(PreLoginActivity.this, "用户服务条款", Utils.getUserStatementUrl());
                break;

            case R.id.exitBtn:
                // Posts a userinfo refresh so subscribers update before the screen closes. This
                // activity also receives the event, but onRefresh ignores that type.
                RxBus.get().post("refresh", new RefreshEvent("userinfo"));
                finish();
                // The exit animation is set right after finish() so it applies to this closing
                // transition.
                overridePendingTransition(R.anim.exportclose, 0);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        hideLoading();
    }

    @Override
    public void onSuccess() {
        // Message 0 makes the handler only finish the screen, with no toast.
        Message msg = new Message();
        msg.what = 0;
        mainHandler.sendMessage(msg);
    }

    @Override
    public void onFailed(String error) {
        Message msg = new Message();
        msg.what = 1;
        msg.obj = error;
        mainHandler.sendMessage(msg);
    }

    private void submitLogin(ParamsInfos info) {
        LoginService.login(this).request(info, this);
    }

    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent event) {
        String action = event.type;
        // Closes when another screen reports login completed or hidden; other refresh types are
        // ignored.
        if (("hide_logining".equals(action))
                || ("login_complete".equals(action))) {
            finish();
        }
    }

}

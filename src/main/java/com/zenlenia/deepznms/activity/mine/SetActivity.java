/*
 * The settings screen, where each clickable row is wired in bindViews to a small wrapper that
 * passes the view to handleClick, which picks an action by view id. Actions either open another
 * screen, ask for confirmation through Utils.showTip, send a customer-service request through the
 * WeChat SDK, or sign out. logout is shared by the withdraw, reset and sign-out branches: it
 * revokes the WeChat authorization, clears the stored user, posts a refresh event, closes this
 * screen and sends a logout record request. onResume shows the unregister row and the sign-out
 * button only while a user is logged in.
 */
package com.zenlenia.deepznms.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zenlenia.baseutils.util.ToastUtil;
import com.zenlenia.baseutils.widget.GradientView;
import com.zenlenia.deepznms.BaseActivity;
import com.zenlenia.deepznms.BaseApplication;
import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.callback.ItemsClickListener;
import com.zenlenia.deepznms.callback.ResponseCallback;
import com.zenlenia.deepznms.ai.AccountApi;
import com.zenlenia.deepznms.db.LocalUserStore;
import com.zenlenia.deepznms.event.RefreshEvent;
import com.zenlenia.deepznms.utils.CommonConfig;
import com.zenlenia.deepznms.utils.CommonSetting;
import com.zenlenia.deepznms.utils.FileUtil;
import com.zenlenia.deepznms.utils.SPUtils;
import com.zenlenia.deepznms.utils.Utils;

public class SetActivity extends BaseActivity {
    private LinearLayout rootLayout;
    private TextView titleView;
    private ImageView backView;
    private LinearLayout withdrawLayout;
    private LinearLayout helpLayout;
    private LinearLayout billLayout;
    private LinearLayout aboutLayout;
    private GradientView outLoginView;
    private LinearLayout resetLayout;
    private LinearLayout clearLayout;
    private LinearLayout unregisterLayout;
    private LinearLayout subscribeLayout;

    /**
     * Each on…Click wrapper only forwards to handleClick, so the view id alone decides the action;
     * a new row needs both a listener in bindViews and a matching branch in handleClick.
     */
    private void onClearClick(View view) {
        handleClick(view);
    }

    private void onOutLoginClick(View view) {
        handleClick(view);
    }

    /**
     * onResume dereferences unregisterLayout and outLoginView, so these lookups must have run
     * before the screen resumes.
     */
    private void bindViews(View view) {
        rootLayout = view.findViewById(R.id.m_root_ll);
        titleView = view.findViewById(R.id.m_title_tv);
        outLoginView = view.findViewById(R.id.m_out_login_tv);
        unregisterLayout = view.findViewById(R.id.m_unregister_ll);

        backView = view.findViewById(R.id.m_back_iv);
        resetLayout = view.findViewById(R.id.m_reset_ll);
        clearLayout = view.findViewById(R.id.m_clear_ll);
        helpLayout = view.findViewById(R.id.m_help_ll);
        billLayout = view.findViewById(R.id.m_bill_ll);
        aboutLayout = view.findViewById(R.id.m_about_ll);
        withdrawLayout = view.findViewById(R.id.m_withdraw_ll);
        subscribeLayout = view.findViewById(R.id.m_subscribe_ll);

        backView.setOnClickListener(v -> onBackClick(v));
        resetLayout.setOnClickListener(v -> onResetClick(v));
        clearLayout.setOnClickListener(v -> onClearClick(v));
        unregisterLayout.setOnClickListener(v -> onUnregisterClick(v));
        outLoginView.setOnClickListener(v -> onOutLoginClick(v));
        helpLayout.setOnClickListener(v -> onHelpClick(v));
        billLayout.setOnClickListener(v -> onBillClick(v));
        aboutLayout.setOnClickListener(v -> onAboutClick(v));
        withdrawLayout.setOnClickListener(v -> onWithdrawClick(v));
        subscribeLayout.setOnClickListener(v -> onSubscribeClick(v));
    }

    private void onSubscribeClick(View view) {
        handleClick(view);
    }

    private void onResetClick(View view) {
        handleClick(view);
    }

    private void onBillClick(View view) {
        handleClick(view);
    }

    private void onHelpClick(View view) {
        handleClick(view);
    }


    private void onUnregisterClick(View view) {
        handleClick(view);
    }

    /**
     * This is a chain of id comparisons, and a view whose id matches none of the branches does
     * nothing.
     */
    private void handleClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.m_help_ll) {
            // The API object is created on every tap, and the request is sent only when the
            // installed WeChat reports an API level at least SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT;
            // otherwise a toast asks the user to install or update it.
            IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            //检查当前微信版本是否支持OpenApi
            if (iwxapi.getWXAppSupportAPI() >= Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT) {
                WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                req.corpId = "YOUR_CORP_ID";//企业ID
                req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";//客服URL
                iwxapi.sendReq(req);
            } else {
                showToast("请安装或更新到最新版微信!");
            }
        } else if (viewId == R.id.m_bill_ll) {
            startActivity(new Intent(this, BillsActivity.class));
        } else if (viewId == R.id.m_about_ll) {
            startActivity(new Intent(this, AboutActivity.class));
        } else if (viewId == R.id.m_back_iv) {
            finish();
        } else if (viewId == R.id.m_withdraw_ll) {
            // In this dialog and the two below, only which == 1 acts, and any other value leaves
            // everything unchanged.
            Utils.showTip(this, "撤回隐私授权", "如您撤回隐私授权，将无法体验APP的全部功能", "我再想想", "确认撤回", new ItemsClickListener() {
                @Override
                public void onItemsClick(int which) {
                    if (which == 1) {
                        // The stored "version" is reset to 0 and agree_permission to false before
                        // logout, so the consent flags are already cleared when the sign-in screen
                        // opens.
                        SPUtils.put("version", 0);
                        SPUtils.put("agree_permission", false);


                        logout();
                        // SetActivity.this is needed because this code runs inside the anonymous
                        // listener, where plain this is the listener.
                        Intent intent = new Intent(SetActivity.this, WithDrawLoginActivity.class);
                        //重新开启后清除前面所有Activity，并将之设置为新的任务栈的根
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                }
            });
        } else if (viewId == R.id.m_subscribe_ll) {
            startActivity(new Intent(this, SubscribeRecordActivity.class));
        } else if (viewId == R.id.m_reset_ll) {
            Utils.showTip(this, "您是否要对应用进行重置？", "取消", "重置", new ItemsClickListener() {
                @Override
                public void onItemsClick(int which) {
                    if (which == 1) {
                        // logout comes before the deletions, so the user store is cleared and the
                        // refresh event is posted before anything is removed. restartApp runs only
                        // after all four folders have been emptied.
                        logout();
                        //删除根目录、cache、databases、shared_prefs下内容
                        FileUtil.delAllFile(CommonConfig.getRootPath());
                        FileUtil.delAllFile(getCacheDir().getPath());
                        // getDataDir is a Context method from API level 24, and joining the File
                        // with a string uses its path.
                        FileUtil.delAllFile(getDataDir() + "/databases");
                        FileUtil.delAllFile(getDataDir() + "/shared_prefs");

                        BaseApplication.getInstance().restartApp();
                    }
                }
            });
        } else if (viewId == R.id.m_clear_ll) {
            Utils.showTip(this, "是否要清除缓存？", "取消", "清除", new ItemsClickListener() {
                @Override
                public void onItemsClick(int which) {
                    if (which == 1) {
                        // The conf, music and image folders are emptied, and the background music
                        // name is reset.
                        FileUtil.delAllFile(CommonConfig.getConfPath());
                        FileUtil.delAllFile(CommonConfig.getMusicPath());
                        FileUtil.delAllFile(CommonConfig.getImagePath());
                        CommonSetting.instance().setBackgroundMusicName("免费音乐");
                        ToastUtil.show(SetActivity.this, "清除缓存成功!");
                        // The bundled diamond track is copied in only after the music folder has
                        // been emptied; in the opposite order the delete would remove it again.
                        FileUtil.copyFilesFromRaw(SetActivity.this, R.raw.diamond, "diamond.mp3", CommonConfig.getMusicPath());
                        SPUtils.clear("chat_data2");
                    }
                }
            });
        } else if (viewId == R.id.m_unregister_ll) {
            UnregisterActivity.start(this);
        } else if (viewId == R.id.m_out_login_tv) {
            // A stop_play event is posted on the "refresh" tag first, then logout posts a userinfo
            // event on the same tag, so subscribers see the stop before the user change.
            RxBus.get().post("refresh", new RefreshEvent("stop_play"));

            logout();
        }
    }

    private void onAboutClick(View view) {
        handleClick(view);
    }

    private void onWithdrawClick(View view) {
        handleClick(view);
    }

    private void onBackClick(View view) {
        handleClick(view);
    }

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        titleView.setText("设置");

        initImmersionBarView(rootLayout);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This removes this activity from RxBus when it is destroyed.
        RxBus.get().unregister(this);
    }


    @Override
    protected void onResume() {
        // Visibility is checked on every resume rather than once at creation, so both views follow
        // login changes made while another screen was on top.
        super.onResume();
        if (LocalUserStore.getInstance().isLogin()) {
            unregisterLayout.setVisibility(View.VISIBLE);
            outLoginView.setVisibility(View.VISIBLE);
        } else {
            unregisterLayout.setVisibility(View.GONE);
            outLoginView.setVisibility(View.GONE);

        }
    }

    /**
     * This is public and runs in a fixed order: the WeChat authorization is revoked through
     * UMShareAPI with no listener, the local user is cleared, a userinfo refresh is posted, and
     * the screen is finished. The logout record request is sent last, as the activity closes.
     */
    public void logout() {
        UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.WEIXIN,null);
        LocalUserStore.getInstance().clear();
        RxBus.get().post("refresh", new RefreshEvent("userinfo"));
        finish();
        requestLogoutRecord();
    }

    /**
     * This posts request "1166" with an empty body. Only onSuccess is overridden, and it is empty,
     * so the response is ignored.
     */
    public void requestLogoutRecord() {
        AccountApi.post(this, "1166", "", new ResponseCallback() {

            @Override
            public void onSuccess(String responseStr) {

            }
        });
    }
}

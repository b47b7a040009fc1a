/*
 * Lets the user enter source text and a theme, then starts a generation screen with both, once
 * login and a request-help check pass. initView binds the views, wires every click to onViewClick
 * and registers the activity on RxBus; onDestroy unregisters it. The create path runs in order:
 * both fields must be non-empty, the user must be logged in, Utils.writeRequestHelp must report
 * success, and only then does goResult build the parameters and launch ResultShowActivity. Text
 * can also be loaded from a .txt file through the "refresh" RxBus event handled by onRefresh.
 */
package com.zenlenia.deepznms.activity.creater;

import android.Manifest;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.zenlenia.baseutils.util.ToastUtil;
import com.zenlenia.deepznms.BaseActivity;
import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.activity.extract.TextWordActivity;
import com.zenlenia.deepznms.db.LocalUserStore;
import com.zenlenia.deepznms.event.RefreshEvent;
import com.zenlenia.deepznms.callback.ItemsClickListener;
import com.zenlenia.deepznms.callback.RequestHelpCallback;
import com.zenlenia.deepznms.network.bean.Mp3Info;
import com.zenlenia.deepznms.network.bean.ParamsInfos;
import com.zenlenia.deepznms.utils.FileUtil;
import com.zenlenia.deepznms.utils.PermissionUtils;
import com.zenlenia.deepznms.utils.StringUtil;
import com.zenlenia.deepznms.utils.UmengUtil;
import com.zenlenia.deepznms.utils.Utils;
import com.zenlenia.deepznms.widget.ChineseNumberEditText;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 超级仿写
 */
public class SuperImitateWriteActivity extends BaseActivity {

    /**
     * Kept for the activity's lifetime; goResult writes the same two keys on each call, so a later
     * generation replaces the earlier values rather than adding to them.
     */
    HashMap<String, String> conditionsMap = new HashMap<>();

    private TextView titleView, rightView, tipsView, createView, sizeView, uploadView;
    private ImageView backView;
    private LinearLayout rootLayout, deleteLayout;
    private ChineseNumberEditText contentInput, themeInput;
    /**
     * Captured when the create button is pressed and read later by goResult from inside the async
     * success callback, so they hold the text as it was at click time.
     */
    String contentText, themeText;

    /**
     * Every click handler forwards to onViewClick, which picks the action by view id.
     */
    private void onDeleteClick(View v) {
        onViewClick(v);
    }

    private void onRightClick(View v) {
        onViewClick(v);
    }

    private void initTips() {
        contentInput.setOnEditListener(new ChineseNumberEditText.OnTextCountListener() {
            @Override
            public void onTextCount(int count) {
                // Shows only the current count against a fixed 3000, for example 120 characters
                // shows "120/3000".
                sizeView.setText(count + "/3000");
            }
        });
        themeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Login state is checked only when initTips runs from initView, so the hint reflects the
        // state at screen creation.
        if (LocalUserStore.getInstance().isLogin()) {
            tipsView.setVisibility(View.GONE);
        } else {
            tipsView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reached only from the request-help success callback, after the create click has set
     * contentText and themeText. The conditions list is left empty and the inputs travel in
     * conditionsMap under "copyObj" and "copyTheme".
     */
    private void goResult() {
        ParamsInfos infos = new ParamsInfos();
        infos.promptId = "11183";
        infos.conditions = new ArrayList<>();
        conditionsMap.put("copyObj", contentText);
        conditionsMap.put("copyTheme", themeText);
        infos.conditionsMap = conditionsMap;
        UmengUtil.useEvent("", "超级仿写");
        ResultShowActivity.launchWithoutModels(this, "1076", infos);
    }

    /**
     * Must run before initTips, which uses contentInput, themeInput, sizeView and tipsView; the
     * root passed in is the window's decor view.
     */
    private void bindViews(View root) {
        rootLayout = root.findViewById(R.id.m_root_ll);
        titleView = root.findViewById(R.id.m_title_tv);
        rightView = root.findViewById(R.id.m_right_tv);

        sizeView = root.findViewById(R.id.m_size_tv);
        contentInput = root.findViewById(R.id.m_input_et);
        themeInput = root.findViewById(R.id.m_theme_input_et);
        tipsView = root.findViewById(R.id.m_tips_tv);
        deleteLayout = root.findViewById(R.id.m_delete_ll);
        backView = root.findViewById(R.id.m_back_iv);
        createView = root.findViewById(R.id.m_create_tv);
        uploadView = root.findViewById(R.id.m_upload);

        deleteLayout.setOnClickListener(v -> onDeleteClick(v));
        backView.setOnClickListener(v -> onBackClick(v));
        rightView.setOnClickListener(v -> onRightClick(v));
        createView.setOnClickListener(v -> onCreateClick(v));
        uploadView.setOnClickListener(v -> onUploadClick(v));
    }

    private void onUploadClick(View v) {
        onViewClick(v);
    }

    private void onCreateClick(View v) {
        onViewClick(v);
    }

    private void onBackClick(View v) {
        onViewClick(v);
    }

    private void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_create_tv:
                // Both values must be non-empty according to StringUtil.isEmpty, otherwise a toast
                // asks for input and nothing is sent.
                contentText = contentInput.getText().toString();
                themeText = themeInput.getText().toString();
                if (!StringUtil.isEmpty(contentText) && !StringUtil.isEmpty(themeText)) {
                    if (LocalUserStore.getInstance().isLogin()) {
                        // The request type passed here is 1; goResult runs only from onSuccess,
                        // never directly.
                        Utils.writeRequestHelp(1, new RequestHelpCallback() {
                            @Override
                            public void onSuccess(int type) {
                                goResult();
                            }

                            @Override
                            public void onError(int code) {
                                // Only error codes 5 and 3 give feedback: 5 shows a toast and
                                // opens the VIP center, 3 shows a toast only. Any other code is
                                // ignored without a message.
                                if (code == 5) {
                                    ToastUtil.showRes(SuperImitateWriteActivity.this, R.string.trial_procedure);
                                    Utils.goVipCenter(SuperImitateWriteActivity.this, 0);
                                } else if (code == 3) {
                                    ToastUtil.showRes(SuperImitateWriteActivity.this, R.string.today_trial_procedure);
                                }
                            }
                        });

                    } else {
                        Utils.showTip(this, "您尚未登录，请先登录!", "取消", "登录", new ItemsClickListener() {
                            @Override
                            public void onItemsClick(int position) {
                                // Position 1 is the second button, "登录", which opens login;
                                // position 0 dismisses without action.
                                if (position == 1) {
                                    Utils.goLogin(SuperImitateWriteActivity.this);
                                }
                            }
                        });
                    }
                } else {
                    ToastUtil.show(this, "请输入您的文章需求!");
                }
                break;
            case R.id.m_delete_ll:
                Utils.showTip(this, "是否要清空文本？", "取消", "清空", new ItemsClickListener() {
                    @Override
                    public void onItemsClick(int position) {
                        // Position 1 is the "清空" button; only the content field is cleared, and
                        // the theme field keeps its text.
                        if (position == 1) {
                            contentInput.setText("");
                        }
                    }
                });
                break;
            case R.id.m_right_tv:
                startActivity(new Intent(this, HistoryRecordsActivity.class));
                break;
            case R.id.m_upload:
                // Without the permission, the permission flow starts and the method returns, so
                // the user has to tap upload again after granting it.
                if (!PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                    ArrayList<String> reasons = new ArrayList<>();
                    reasons.add("存储权限用于获取SD卡中的文件,视频等!");
                    ArrayList<String> permissions = new ArrayList<>();
                    permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                    Utils.goPermission(this, reasons, permissions);
                    return;
                }

                // No result is awaited here; the content field is filled only by onRefresh when a
                // matching refresh event arrives.
                Intent intent = new Intent(this, TextWordActivity.class);
                startActivity(intent);
                break;
            default:

                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_super_imitate_write;
    }

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        // Registration lets onRefresh receive "refresh" events; it is paired with the unregister
        // in onDestroy.
        RxBus.get().register(this);
        // Adjust-resize keyboard mode shrinks the window so the inputs stay visible while typing,
        // and titleBar(rootLayout) offsets the layout below the status bar.
        ImmersionBar.with(this)
                .titleBar(rootLayout)
                .statusBarDarkFont(false)
                .navigationBarDarkIcon(false)
                .keyboardEnable(true)
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .init();

        titleView.setText("超级仿写");
        rightView.setText("历史记录");
        initTips();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops event delivery to this activity after it is destroyed.
        RxBus.get().unregister(this);
    }

    @Subscribe(tags = @Tag("refresh"), thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent event) {
        // Acts only when the type is "update_audio", the file type is "txt" and the URL ends with
        // ".txt"; for example a file type of "txt" with a URL ending in ".doc" is ignored. A
        // matching file's text replaces the whole content field rather than being appended.
        if (event.type.equals("update_audio")) {
            Mp3Info checkedInfo = event.getMp3Info();
            if (event.getFileType().equals("txt") && checkedInfo.getUrl().endsWith(".txt")) {
                String txt = FileUtil.readTxt(checkedInfo.getUrl());
                contentInput.setText(txt);
            }
        }
    }
}

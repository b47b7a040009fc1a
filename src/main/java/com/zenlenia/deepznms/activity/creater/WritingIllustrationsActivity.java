/*
 * Runs a screen where the user types an article request and, after an input check, a login check
 * and a usage request, opens a result screen with that text. Every click listener forwards to
 * handleClick, which branches on the clicked view's id. initView binds the views, registers with
 * RxBus for "refresh" events and sets up the character counter; onDestroy unregisters. When a
 * result arrives for request code 66, the first selected item's path is handed to CropActivity. A
 * later "camera_sysc" refresh event copies text stored under CropActivity.CROP_TEXT_KEY back into
 * the input.
 */
package com.zenlenia.deepznms.activity.creater;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dmcbig.mediapicker.entity.Media;
import com.gyf.immersionbar.ImmersionBar;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.zenlenia.baseutils.util.ToastUtil;
import com.zenlenia.deepznms.BaseActivity;
import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.activity.camera.CropActivity;
import com.zenlenia.deepznms.callback.ItemsClickListener;
import com.zenlenia.deepznms.callback.RequestHelpCallback;
import com.zenlenia.deepznms.db.LocalUserStore;
import com.zenlenia.deepznms.dialog.ConfirmDialog;
import com.zenlenia.deepznms.event.RefreshEvent;
import com.zenlenia.deepznms.network.bean.ParamsInfos;
import com.zenlenia.deepznms.utils.SPUtils;
import com.zenlenia.deepznms.utils.StringUtil;
import com.zenlenia.deepznms.utils.UmengUtil;
import com.zenlenia.deepznms.utils.Utils;
import com.zenlenia.deepznms.widget.ChineseNumberEditText;

import java.util.ArrayList;

/**
 * 写作配图页面
 */
public class WritingIllustrationsActivity extends BaseActivity {

    /**
     * Passed to ImmersionBar as the title bar view in initView, so it must be bound before that
     * call.
     */
    private LinearLayout rootLayout;
    /**
     * 标题栏
     */
    private TextView titleTextView;
    /**
     * 标题栏右侧
     */
    private TextView rightTextView;
    /**
     * 限制字数的文本
     */
    private TextView sizeTextView;
    /**
     * 文本输入框
     */
    private ChineseNumberEditText inputEditText;
    /**
     * 提示文本
     */
    private TextView tipsTextView;
    /**
     * 写作提示的文本
     */
    private TextView promptTextView;
    /**
     * 返回按钮
     */
    private ImageView backImageView;
    /**
     * 开始创作
     */
    private TextView createTextView;
    /**
     * 清空布局
     */
    private LinearLayout deleteLayout;

    /**
     * 执行清空动作
     */
    private void onDeleteClick(View v) {
        handleClick(v);
    }

    private void onRightClick(View v) {
        handleClick(v);
    }

    /**
     * 照片获取的布局
     */
    private LinearLayout photoFetchLayout;
    /**
     * Filled from the result for request code 66; only the first entry is used.
     */
    ArrayList<Media> selectedMedia;
    String imagePath;
    /**
     * Captured when the create button is tapped and read later by goToResultPage from the success
     * callback, so the result page gets the text as it was at tap time.
     */
    String content;

    /**
     * Each on*Click wrapper forwards here, so a new clickable view needs both a listener in
     * bindViews and a branch in this chain.
     */
    private void handleClick(View v) {
        int id = v.getId();
        if (id == R.id.m_prompt_tv) {   // 写作提示
            showTipPopup();
        } else if (id == R.id.m_delete_ll) {    // 清空
            Utils.showTip(this, "是否要清空文本？", "取消", "清空", new ItemsClickListener() {
                @Override
                public void onItemsClick(int position) {
                    // Position 1 is the second button, labelled "清空"; any other position leaves
                    // the text untouched.
                    if (position == 1) {
                        inputEditText.setText("");
                    }
                }
            });
        } else if (id == R.id.photo_fetch_ll) {
            ConfirmDialog.show(this);
        } else if (id == R.id.m_right_tv) {
            Intent intent = new Intent(this, HistoryRecordsActivity.class);
            startActivity(intent);
        } else if (id == R.id.m_back_iv) {
            finish();
        } else if (id == R.id.m_create_tv) {
            content = inputEditText.getText().toString();
            // The empty check runs before the login check, so a logged-out user with no text sees
            // only the toast, not the login prompt.
            if (StringUtil.isEmpty(content)) {
                ToastUtil.show(this, "请输入您的文章需求!");
                return;
            }
            if (!LocalUserStore.get().isLogin()) {
                Utils.showTip(this, "您尚未登录，请先登录!", "取消", "登录", new ItemsClickListener() {
                    @Override
                    public void onItemsClick(int position) {
                        if (position == 1) {
                            Utils.goLogin(WritingIllustrationsActivity.this);
                        }
                    }
                });
                return;
            }
            // Navigation happens only on success; the argument 1 is passed through unchanged.
            Utils.writeRequestHelp(1, new RequestHelpCallback() {
                @Override
                public void onSuccess(int helpType) {
                    goToResultPage();
                }

                @Override
                public void onError(int errorCode) {
                    // Only codes 3 and 5 get feedback, and only 5 also opens the VIP center with
                    // argument 0; other codes show nothing here.
                    switch (errorCode) {
                        case 3:
                            ToastUtil.showRes(WritingIllustrationsActivity.this, R.string.today_trial_procedure);
                            break;
                        case 5:
                            ToastUtil.showRes(WritingIllustrationsActivity.this, R.string.trial_procedure);
                            Utils.goVipCenter(WritingIllustrationsActivity.this, 0);
                            break;
                    }
                }
            });
        }
    }

    private void goToResultPage() {
        // Conditions start as an empty list; the only user input carried forward is the captured
        // content.
        ParamsInfos paramsInfos = new ParamsInfos();
        paramsInfos.conditions = new ArrayList<>();
        paramsInfos.content = content;
        UmengUtil.useEvent("", "写作配图");
        // The fixed id "1079" and the params are handed to the result screen without any model
        // list.
        ResultShowActivity.launchWithoutModels(this, "1079", paramsInfos);
    }

    /**
     * 绑定控件并设置点击事件
     */
    private void bindViews(View root) {
        rootLayout = root.findViewById(R.id.m_root_ll);
        titleTextView = root.findViewById(R.id.m_title_tv);
        rightTextView = root.findViewById(R.id.m_right_tv);
        sizeTextView = root.findViewById(R.id.m_size_tv);
        inputEditText = root.findViewById(R.id.m_input_et);
        tipsTextView = root.findViewById(R.id.m_tips_tv);
        promptTextView = root.findViewById(R.id.m_prompt_tv);
        backImageView = root.findViewById(R.id.m_back_iv);
        createTextView = root.findViewById(R.id.m_create_tv);
        deleteLayout = root.findViewById(R.id.m_delete_ll);
        photoFetchLayout = root.findViewById(R.id.photo_fetch_ll);
        // Each method reference routes back to handleClick, which tells the views apart by id.
        backImageView.setOnClickListener(this::onBackClick);
        rightTextView.setOnClickListener(this::onRightClick);
        createTextView.setOnClickListener(this::onCreateClick);
        deleteLayout.setOnClickListener(this::onDeleteClick);
        photoFetchLayout.setOnClickListener(this::onPhotoFetchClick);
        promptTextView.setOnClickListener(this::onPromptClick);
    }

    private void onPromptClick(View v) {
        handleClick(v);
    }

    private void onCreateClick(View v) {
        handleClick(v);
    }

    /**
     * 显示写作提示
     */
    private void showTipPopup() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_write_ill_tips, null);
        // Wrap-content on both axes sizes the popup to the inflated tips layout.
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // A background drawable together with outside-touchable lets a tap outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        // Anchored below the prompt text and shifted 20 pixels to the left of its left edge.
        popupWindow.showAsDropDown(promptTextView, -20, 0);
    }

    private void onBackClick(View v) {
        handleClick(v);
    }

    private void onPhotoFetchClick(View v) {
        handleClick(v);
    }


    @Override
    protected void initView() {
        // Must run before setupInput and the setText calls below, which all use the bound fields.
        bindViews(getWindow().getDecorView());
        // Paired with the unregister in onDestroy; without it onRefresh would never be called.
        RxBus.get().register(this);

        ImmersionBar.with(this)
                .titleBar(rootLayout)
                .statusBarDarkFont(false)
                .navigationBarDarkIcon(false)
                .keyboardEnable(true)
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .init();

        titleTextView.setText("写作配图");
        rightTextView.setText("历史记录");
        setupInput();
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent shows an error toast; otherwise the first picked item's path is sent to
        // CropActivity under the "imagePath" extra.
        if (requestCode == 66) {
            if (data != null) {
                selectedMedia = data.getParcelableArrayListExtra("select_result");
                if (selectedMedia.size() > 0) {
                    imagePath = selectedMedia.get(0).path;
                    Intent intent = new Intent();
                    intent.setClass(this, CropActivity.class);
                    intent.putExtra("imagePath", imagePath);
                    startActivity(intent);
                }
            } else {
                showToast("视频文件出错，请重新选择文件！");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Subscribe(
            tags = {
                    @Tag(value = "refresh")
            },
            thread = EventThread.MAIN_THREAD
    )
    public void onRefresh(RefreshEvent event) {
        // Runs on the main thread, so it may update views directly; every other event type is
        // ignored.
        if (event.type.equals("camera_sysc")) {
            restoreInputText();
        }
    }

    private void restoreInputText() {
        // Guards against an event arriving before bindViews has set the field.
        if (inputEditText == null) return;
        String s = (String) SPUtils.get(CropActivity.CROP_TEXT_KEY, "");
        // An empty stored value keeps the current text, but the cursor is still moved to the end.
        if (StringUtil.isNotEmpty(s)) {
            inputEditText.setText(s);
        }
        int length = inputEditText.getText().toString().length();
        if (length < 0) {
            length = 0;
        }
        // Placing the cursor at the text length puts it after the last character, for example
        // index 7 for seven characters.
        inputEditText.setSelection(length);
    }

    private void setupInput() {
        inputEditText.setOnEditListener(new ChineseNumberEditText.OnTextCountListener() {
            @Override
            public void onTextCount(int count) {
                // The counter reads the count out of 500, so a count of 12 shows "12/500".
                sizeTextView.setText(count + "/500");
            }
        });
        // Visibility is decided once, at setup; logging in later does not hide the tips until the
        // screen is rebuilt.
        if (LocalUserStore.get().isLogin()) {
            tipsTextView.setVisibility(View.GONE);
        } else {
            tipsTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_writing_illustrations;
    }
}

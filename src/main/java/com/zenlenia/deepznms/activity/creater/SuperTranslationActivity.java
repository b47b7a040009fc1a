/*
 * Android screen that collects text, lets the user pick a target language from a grid, and opens a
 * result screen to translate that text. initView binds the views, registers with RxBus and sets up
 * the input and the grid. Every button's click is routed through one handleClick dispatcher that
 * branches on the view id. The create path checks that the text is not empty, checks login, then
 * asks Utils.writeRequestHelp for permission to proceed, and only on success builds the request in
 * requestTranslate. A "refresh" event carrying a .txt file replaces the input text; the RxBus
 * registration made in initView is undone in onDestroy.
 */
package com.zenlenia.deepznms.activity.creater;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.zenlenia.baseutils.util.ToastUtil;
import com.zenlenia.baseutils.widget.GridViewForScrollView;
import com.zenlenia.deepznms.BaseActivity;
import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.activity.extract.TextWordActivity;
import com.zenlenia.deepznms.adapter.OptionAdapter;
import com.zenlenia.deepznms.db.LocalUserStore;
import com.zenlenia.deepznms.dialog.BottomDialog;
import com.zenlenia.deepznms.event.RefreshEvent;
import com.zenlenia.deepznms.network.bean.Mp3Info;
import com.zenlenia.deepznms.network.bean.ParamsInfos;
import com.zenlenia.deepznms.callback.RequestHelpCallback;
import com.zenlenia.deepznms.callback.ItemsClickListener;
import com.zenlenia.deepznms.utils.FileUtil;
import com.zenlenia.deepznms.utils.PermissionUtils;
import com.zenlenia.deepznms.utils.StringUtil;
import com.zenlenia.deepznms.utils.UmengUtil;
import com.zenlenia.deepznms.utils.Utils;
import com.zenlenia.deepznms.widget.ChineseNumberEditText;

import java.util.ArrayList;
import java.util.HashMap;

public class SuperTranslationActivity extends BaseActivity {

    private LinearLayout rootLayout;
    private TextView titleText;
    private ImageView rightImage;
    private TextView sizeText;
    private ChineseNumberEditText inputEdit;
    private GridViewForScrollView languageGrid;
    private TextView tipsText;
    private LinearLayout deleteLayout;
    private ImageView backImage;
    private TextView createText;
    private TextView uploadText;

    /**
     * Snapshot of the input taken when create is clicked, so requestTranslate, which runs later
     * from a callback, sends the text as it was at that click.
     */
    String translateContent;
    /**
     * Starts as languages[0]; the grid click listener overwrites it with the tapped entry.
     */
    String language="英语";
    /**
     * Order matters: grid positions index straight into this array, and these strings are sent as
     * the language parameter.
     */
    String[] languages={"英语","简体中文","繁体中文","日语","韩语","法语","西班牙语","俄罗斯语","泰语"};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_super_translation;
    }

    /**
     * Built lazily on the first tip click and reused afterwards.
     */
    BottomDialog.Builder<BottomDialog.Builder<?>> tipDialog;
    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        // Needed for onRefresh to receive events; onDestroy unregisters to match.
        RxBus.get().register(this);
        ImmersionBar.with(this)
                .titleBar(rootLayout)
                .statusBarDarkFont(false)
                .navigationBarDarkIcon(false)
                .keyboardEnable(true)
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .init();

        titleText.setText("超级翻译");
        rightImage.setImageResource(R.mipmap.ic_tip);

        setupInput();
    }

    /**
     * Delivered on the main thread because it writes to inputEdit.
     */
    @Subscribe(tags = @Tag("refresh"), thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent event) {
        if (event.type.equals("update_audio")) {
            Mp3Info info = event.getMp3Info();
            // Both the event's file type and the URL suffix must say txt; any other event is
            // ignored and the input is left unchanged.
            if (event.getFileType().equals("txt") &&
                    info.getUrl().endsWith(".txt")) {
                // The URL is read as a file path, and its contents replace the current input
                // rather than appending to it.
                String txt = FileUtil.readTxt(info.getUrl());
                inputEdit.setText(txt);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    /**
     * Views are looked up from the window's decor view; each listener forwards to a small per-view
     * method that ends in handleClick.
     */
    private void bindViews(View view) {
        rootLayout=view.findViewById(R.id.m_root_ll);
        titleText=view.findViewById(R.id.m_title_tv);
        rightImage=view.findViewById(R.id.m_right_iv);
        sizeText=view.findViewById(R.id.m_size_tv);
        inputEdit=view.findViewById(R.id.m_input_et);
        languageGrid=view.findViewById(R.id.m_language_gv);
        tipsText=view.findViewById(R.id.m_tips_tv);
        deleteLayout=view.findViewById(R.id.m_delete_ll);
        backImage=view.findViewById(R.id.m_back_iv);
        rightImage=view.findViewById(R.id.m_right_iv);
        createText=view.findViewById(R.id.m_create_tv);
        uploadText=view.findViewById(R.id.m_upload);
        deleteLayout.setOnClickListener((View v)-> {
            onDeleteClick(v);
        });
        backImage.setOnClickListener((View v)-> {
            onBackClick(v);
        });
        rightImage.setOnClickListener((View v)-> {
            onRightClick(v);
        });
        createText.setOnClickListener((View v)-> {
            onCreateClick(v);
        });
        uploadText.setOnClickListener((View v)-> {
            onUploadClick(v);
        });
    }
    private void onUploadClick(View v) {
        handleClick(v);
    }
    private void onCreateClick(View v) {
        handleClick(v);
    }
    private void onDeleteClick(View v) {
        handleClick(v);
    }
    private void onRightClick(View v) {
        handleClick(v);
    }
    private void onBackClick(View v) {
        handleClick(v);
    }

    /**
     * Branches on the clicked view's id; an id matching no branch does nothing.
     */
    private void handleClick(View v) {
        int viewId=v.getId();
        if (viewId==R.id.m_delete_ll){
            Utils.showTip(this, "是否要清空文本？", "取消", "清空", new ItemsClickListener() {
                @Override
                public void onItemsClick(int position) {
                    // Position 1 is the second button (clear); any other position leaves the text
                    // untouched.
                    if (position==1){
                        inputEdit.setText("");
                    }
                }
            });
        }else if (viewId==R.id.m_right_iv){
            showTipDialog(this);
        }else if (viewId==R.id.m_back_iv){
            finish();
        }else if (viewId==R.id.m_create_tv){
            translateContent=inputEdit.getText().toString();
            if (StringUtil.isEmpty(translateContent)){
                ToastUtil.show(this,"请输入您的文章需求!");
            }else {
                // Login is checked before any quota request; returning here means writeRequestHelp
                // is never called for a logged-out user.
                if (!LocalUserStore.getInstance().isLogin()) {
                    Utils.showTip(this, "您尚未登录，请先登录!", "取消", "登录", new ItemsClickListener() {
                        @Override
                        public void onItemsClick(int position) {
                            if (position == 1) {
                                Utils.goLogin(SuperTranslationActivity.this);
                            }
                        }
                    });
                    return;
                }
                // requestTranslate runs only from onSuccess, so a failed check never launches the
                // result screen.
                Utils.writeRequestHelp(1, new RequestHelpCallback() {
                    @Override
                    public void onSuccess(int type) {
                        requestTranslate();
                    }

                    @Override
                    public void onError(int errCode) {
                        // Only codes 3 and 5 give feedback, each with its own string resource;
                        // code 5 also opens the VIP centre with argument 0. Any other code is
                        // dropped silently.
                        switch (errCode) {
                            case 3:
                                ToastUtil.showRes(SuperTranslationActivity.this,R.string.today_trial_procedure);
                                break;
                            case 5:
                                ToastUtil.showRes(SuperTranslationActivity.this,R.string.trial_procedure);
                                Utils.goVipCenter(SuperTranslationActivity.this,0);
                                break;
                        }
                    }
                });
            }
        }else if (viewId==R.id.m_upload){
            // Without the storage permission, the permission screen is opened with one reason per
            // permission, in the same order, and the return keeps TextWordActivity from opening.
            if (!PermissionUtils.checkPermission(this,
                    Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                ArrayList<String> reasons = new ArrayList<>();
                reasons.add("存储权限用于获取SD卡中的文件,视频等!");
                ArrayList<String> permissions = new ArrayList<>();
                permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                Utils.goPermission(this, reasons, permissions);

                return;
            }
            startActivity(new Intent(this, TextWordActivity.class));
        }
    }


    /**
     * Packs the saved text and chosen language into a ParamsInfos and hands it to
     * ResultShowActivity, which does the actual work.
     */
    private void requestTranslate() {
        ParamsInfos paramsInfos= new ParamsInfos();
        paramsInfos.promptId = "11184";
        HashMap<String,String> params = new HashMap<>();
        params.put("translateContent",translateContent);
        //目的语言
        params.put("language",language);
        paramsInfos.conditionsMap = params;
        // The list is left empty; both request values travel in conditionsMap instead.
        paramsInfos.conditions = new ArrayList<>();

        // Analytics event logged before launching the result screen.
        UmengUtil.useEvent("","超级翻译");
        ResultShowActivity.launchWithoutModels(this, "1075", paramsInfos);
    }

    private void showTipDialog(Activity activity) {
        // Only the first call builds the dialog and attaches the close listener; later calls reuse
        // the same builder, so the listener is not added again.
        if (tipDialog == null) {
            (tipDialog = new BottomDialog.Builder<>(activity))
                            .setContentView(R.layout.dialog_super_tip)
                            .setGravity(Gravity.CENTER)
                                    .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                                    .setCancelable(false)
                                    .setCanceledOnTouchOutside(true);

            tipDialog.setOnClickListener(R.id.iv_close,(dialog, v) -> {
                // Null guard before dismissing from the close button.
                if (dialog != null) {
                    dialog.dismiss();
                }
            });
        }
        tipDialog.show();
    }

    private void setupInput() {
        OptionAdapter adapter;
        // The listener rewrites the counter on each report; a count of 120 shows "120/3000". The
        // 3000 here is only displayed text, not a limit enforced by this code.
        inputEdit.setOnEditListener(new ChineseNumberEditText.OnTextCountListener() {
            @Override
            public void onTextCount(int count) {
                sizeText.setText(count+"/3000");
            }
        });

        adapter  = new OptionAdapter(this);
        adapter.setData(languages);
        languageGrid.setAdapter(adapter);
        languageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid is redrawn only when the selection moves, but language is reassigned on
                // every tap; tapping position 3 sets it to languages[3].
                if (adapter.selectedPosition!=position){
                    adapter.selectedPosition=position;
                    adapter.notifyDataSetChanged();
                }
                language=languages[position];
            }
        });
        // Login state is read once during initView, so the tips line shows only to users who were
        // logged out when the screen opened.
        if (LocalUserStore.getInstance().isLogin()){
            tipsText.setVisibility(View.GONE);
        }else {
            tipsText.setVisibility(View.VISIBLE);
        }
    }
}

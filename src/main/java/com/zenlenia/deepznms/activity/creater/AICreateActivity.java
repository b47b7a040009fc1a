/*
 * Runs the article-writing screen: the user types or picks a prompt, chooses one or two generation
 * models and starts generation. initView binds the views, presets the default model positions in
 * selectedIndexes, loads the model list through DataManager, fills the editor from the "key"
 * intent extra and starts a marquee of sample prompts. selectedIndexes is shared by the loadModels
 * callback, the model dialog and refreshSelectedModels, and it decides which models go to
 * ResultShowActivity. Creating needs non-empty text, a logged-in user and a successful
 * Utils.writeRequestHelp check. An RxBus "refresh" event with type "camera_sysc" restores text
 * cached by CropActivity.
 */
package com.zenlenia.deepznms.activity.creater;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dmcbig.mediapicker.entity.Media;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.sunfusheng.marqueeview.MarqueeView;
import com.zenlenia.baseutils.util.ToastUtil;
import com.zenlenia.baseutils.widget.GridViewForScrollView;
import com.zenlenia.deepznms.AppConstants;
import com.zenlenia.deepznms.BaseActivity;
import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.activity.camera.CropActivity;
import com.zenlenia.deepznms.adapter.rv.ModelSelectedRvAdapter;
import com.zenlenia.deepznms.adapter.rv.UniversalTxtRVAdapter;
import com.zenlenia.deepznms.adapter.rv.ExampleRvAdapter;
import com.zenlenia.deepznms.callback.RequestHelpCallback;
import com.zenlenia.deepznms.callback.ItemsClickListener;
import com.zenlenia.deepznms.callback.DataCallback;
import com.zenlenia.deepznms.data.DataManager;
import com.zenlenia.deepznms.db.LocalUserStore;
import com.zenlenia.deepznms.dialog.BottomDialog;
import com.zenlenia.deepznms.dialog.ConfirmDialog;
import com.zenlenia.deepznms.event.RefreshEvent;
import com.zenlenia.deepznms.network.bean.ModelBean;
import com.zenlenia.deepznms.network.bean.ParamsInfos;
import com.zenlenia.deepznms.network.bean.TextBean;
import com.zenlenia.deepznms.utils.SPUtils;
import com.zenlenia.deepznms.utils.StringUtil;
import com.zenlenia.deepznms.utils.UmengUtil;
import com.zenlenia.deepznms.utils.Utils;
import com.zenlenia.deepznms.widget.ChineseNumberEditText;

import java.util.ArrayList;
import java.util.List;

public class AICreateActivity extends BaseActivity {
    /**
     * Stays null until fetchModels succeeds. showModelDialog returns early while it is null, and
     * goToResult then sends an empty model list.
     */
    List<ModelBean> models;
    /**
     * Rebuilt by every refreshSelectedModels call from the first one or two entries of
     * selectedIndexes, in that order.
     */
    List<ModelBean> selectedModels;
    ModelSelectedRvAdapter modelAdapter;
    UniversalTxtRVAdapter textAdapter;
    /**
     * Built on the first open and reused afterwards, so its listeners and multiSelect are fixed
     * from that first build.
     */
    BottomDialog.Builder<BottomDialog.Builder<?>> modelDialog;
    BottomDialog.Builder<BottomDialog.Builder<?>> styleDialog;

    String imagePath;
    ArrayList<Media> selectedMedia;

    private GridViewForScrollView modelGridView;

    private TextView exampleText;

    private ChineseNumberEditText contentEdit;

    private LinearLayout deleteLayout;

    private TextView createText;

    private TextView titleText;

    private TextView rightText;

    private ImageView moreModelImage;

    private LinearLayout photoFetchLayout;
    private ImageView backImage;

    private TextView sizeText;
    private ScrollView scrollView;
    private LinearLayout modelLayout;
    String content;

    private MarqueeView marqueeView;

    private LinearLayout rootLayout;

    /**
     * Set on confirm in the model dialog to one model's plate code, or two codes joined by a
     * comma.
     */
    String plateCode = "baidu";
    /**
     * Positions into models, kept in the order they were picked. Only the first two entries are
     * ever read when building selectedModels.
     */
    List<Integer> selectedIndexes = new ArrayList<>(7);
    /**
     * Decided once, when the model dialog is first built: true whenever more than one model was
     * loaded.
     */
    boolean multiSelect = false;
    /**
     * example adapter
     */
    ExampleRvAdapter exampleAdapter;

    /**
     * Looks the views up in the given root. Every click, including the create button routed
     * through onCreateClick, ends in onViewClick, which branches on the view id.
     */
    private void bindViews(View view) {
        rootLayout = view.findViewById(R.id.m_root_ll);
        titleText = view.findViewById(R.id.m_title_tv);
        rightText = view.findViewById(R.id.m_right_tv);
        sizeText = view.findViewById(R.id.m_size_tv);
        contentEdit = view.findViewById(R.id.m_input_et);
        scrollView = view.findViewById(R.id.scrollview);
        marqueeView = view.findViewById(R.id.marqueeView);
        modelGridView = view.findViewById(R.id.m_model_gv);
        exampleText = view.findViewById(R.id.example_tv);
        photoFetchLayout = view.findViewById(R.id.photo_fetch_ll);
        backImage = view.findViewById(R.id.m_back_iv);
        deleteLayout = view.findViewById(R.id.m_delete_ll);
        createText = view.findViewById(R.id.m_create_tv);
        moreModelImage = view.findViewById(R.id.m_more_model_iv);
        modelLayout = view.findViewById(R.id.m_model_ll);
        exampleText.setOnClickListener(v -> onViewClick(v));
        photoFetchLayout.setOnClickListener(v -> onViewClick(v));
        backImage.setOnClickListener(v -> onViewClick(v));
        deleteLayout.setOnClickListener(v -> onViewClick(v));
        createText.setOnClickListener(this::onCreateClick);
        moreModelImage.setOnClickListener(v -> onViewClick(v));
        modelLayout.setOnClickListener(v -> onViewClick(v));
        rightText.setOnClickListener(v -> onViewClick(v));
    }

    private void onViewClick(View v) {
        int id = v.getId();
        if (id == R.id.example_tv) {
            showStyleDialog(this);
        } else if (id == R.id.photo_fetch_ll) {
            ConfirmDialog.show(this);
        } else if (id == R.id.m_back_iv) {
            finish();
        } else if (id == R.id.m_more_model_iv || id == R.id.m_model_ll) {
            showModelDialog(this);
        } else if (id == R.id.m_right_tv) {
            startActivity(new Intent(this, HistoryRecordsActivity.class));
        } else if (id == R.id.m_create_tv) {
            // Kept in a field because goToResult reads it later, from inside the asynchronous
            // writeRequestHelp callback.
            content = contentEdit.getText().toString();
            if (StringUtil.isEmpty(content)) {
                ToastUtil.show(this, "请输入您的文章需求!");
                return;
            }
            // When not logged in, the tip's second button (position 1) opens login and nothing is
            // created; the user has to tap create again afterwards.
            if(!LocalUserStore.getInstance().isLogin()){
                Utils.showTip(this, "您尚未登录，请先登录!", "取消", "登录", new ItemsClickListener() {
                    @Override
                    public void onItemsClick(int position) {
                        if (position == 1){
                            Utils.goLogin(AICreateActivity.this);
                        }
                    }
                });
                return;
            }

            // Generation starts only in onSuccess. onError just shows feedback and leaves the
            // screen as it is.
            Utils.writeRequestHelp(1, new RequestHelpCallback() {
                @Override
                public void onSuccess(int type) {
                    goToResult();
                }

                @Override
                public void onError(int code) {

                    // Code -1 and any code not listed are ignored silently. Code 5 shows its
                    // message and also opens the VIP center with argument 0.
                    switch (code) {
                        case -1:
                            break;
                        case 3://今日体验次数
                            ToastUtil.showRes(AICreateActivity.this, R.string.today_trial_procedure);
                            break;

                        case 5://累积体验次数
                            ToastUtil.showRes(AICreateActivity.this, R.string.trial_procedure);
                            Utils.goVipCenter(AICreateActivity.this, 0);
                            break;
                    }
                }
            });
        } else if (id == R.id.m_delete_ll) {
            Utils.showTip(this, "是否要清空文本？", "取消", "清空", new ItemsClickListener() {
                @Override
                public void onItemsClick(int position) {
                    // Position 1 is the second button, "清空"; any other choice leaves the text
                    // untouched.
                    if (position == 1) {
                        contentEdit.setText("");
                    }
                }
            });
        }
    }

    /**
     * 跳转到生成
     */
    private void goToResult() {
        // Without the model list (it failed to load) the request goes out with no model.
        if (selectedModels == null) {
            selectedModels = new ArrayList<>();
        }
        // The request carries only the typed content plus feature code "1012"; the models travel
        // separately as the list.
        ParamsInfos params = new ParamsInfos();
        params.content = content;
        ResultShowActivity.launchWithModels(this, "1012", params, selectedModels);
        // The recorded event depends on how many models were sent. A list of one, or an empty
        // list, counts as single selection.
        if(selectedModels.size() > 1){
            UmengUtil.useEvent("", "智能写作-多选");
        }else{
            UmengUtil.useEvent("", "智能写作-单选");
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private void showModelDialog(Activity activity) {
        // Nothing to choose from until the model list has loaded.
        if (models == null) {
            return;
        }
        if (modelDialog == null) {
            modelDialog = new BottomDialog.Builder<>(activity);
            modelDialog.setContentView(R.layout.dialog_select_model)
                    .setGravity(Gravity.BOTTOM)
                    .setAnimStyle(R.style.BottomAnimStyle)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(true);

            RecyclerView recyclerView = (RecyclerView) modelDialog.findViewById(R.id.m_model_rv);
            TextView tipsText = (TextView) modelDialog.findViewById(R.id.m_tip_tv);
            tipsText.setText("（支持同时选择两种模型）");

            // With a single loaded model the dialog works in single mode, where each tap replaces
            // the choice instead of adding to it.
            if (models.size() > 1) {
                multiSelect = true;
            } else {
                multiSelect = false;
            }
            modelAdapter = new ModelSelectedRvAdapter();
            modelAdapter.setNewData(models);
            // In multi mode the tap toggles first and then reads the new state. A deselect removes
            // the first matching entry from selectedIndexes; a select appends the position.
            // Example: with [0,1], tapping 3 gives [0,1,3], and confirm rejects that until one of
            // them is deselected.
            modelAdapter.setOnItemClickListener((adapter, view, position) -> {
                //适用多选和单选
                if (multiSelect) {
                    modelAdapter.toggle(position);
                    //不选中的时候
                    if (!models.get(position).getSelected()) {
                        for (int i = 0; i < selectedIndexes.size(); i++) {
                            int selectedPosition = selectedIndexes.get(i);
                            if (selectedPosition == position) {
                                selectedIndexes.remove(i);
                                return;
                            }
                        }
                        return;
                    }
                    //选中的时候
                    selectedIndexes.add(position);
                } else {

                    // Overwrites slot 0. This relies on initView always putting at least one
                    // default index into selectedIndexes.
                    selectedIndexes.set(0, position);
                    modelAdapter.selectOnly(position);
                }
            });
            recyclerView.setAdapter(modelAdapter);
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            recyclerView.setItemAnimator(null);

            // The dialog closes only when the count is between 1 and 2; otherwise a toast appears
            // and the dialog stays open for the user to fix the picks.
            modelDialog.setOnClickListener(R.id.m_confirm_tv, (dialog, view) -> {
                if (dialog != null) {
                    if (multiSelect) {
                        if (selectedIndexes.size() == 0) {

                            showToast("最少选择1个模型");

                        } else if (selectedIndexes.size() > 2) {
                            showToast("最多只能选择2个模型");
                        } else {
                            if (selectedIndexes.size() > 1) {

                                for (int i = 0; i < selectedIndexes.size(); i++) {
                                    // Joins the codes in pick order. Example: with selectedIndexes
                                    // [2,0], plateCode becomes the code of model 2, a comma, then
                                    // the code of model 0.
                                    plateCode = models.get(selectedIndexes.get(0)).getPlateCode() + "," + models.get(selectedIndexes.get(1)).getPlateCode();
                                }
                            } else {
                                plateCode = models.get(selectedIndexes.get(0)).getPlateCode();
                            }
                            refreshSelectedModels();
                            dialog.dismiss();
                        }
                    } else {
                        plateCode = models.get(selectedIndexes.get(0)).getPlateCode();
                        refreshSelectedModels();
                        dialog.dismiss();
                    }
                }
            });
            // Closes without applying. Toggles made in the dialog stay in selectedIndexes and in
            // the models' flags, but the grid below changes only after a later confirm.
            modelDialog.setOnClickListener(R.id.iv_close, (dialog, view) -> {
                if (dialog != null) {
                    dialog.dismiss();
                }
            });
        } else {
            // On later opens the existing adapter just redraws so it shows the current selected
            // flags.
            if (modelAdapter != null) {
                modelAdapter.notifyDataSetChanged();
            }
        }
        modelDialog.show();
    }

    @SuppressLint("NotifyDataSetChanged")
    private void showStyleDialog(Activity activity) {
        // Built once, like the model dialog. Unlike it, this one can also be dismissed with the
        // back key.
        if (styleDialog == null) {
            styleDialog = new BottomDialog.Builder<>(activity);
            styleDialog.setContentView(R.layout.dialog_select_ai_style)
                    .setGravity(Gravity.BOTTOM)
                    .setAnimStyle(R.style.BottomAnimStyle)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true);
            RecyclerView recyclerView = (RecyclerView) styleDialog.findViewById(R.id.recycler_view);

            textAdapter = new UniversalTxtRVAdapter();
            // The adapter shows a fixed set of preset prompts built in code, not loaded from
            // anywhere.
            textAdapter.setNewData(buildTextBeans());
            textAdapter.setOnItemClickListener(this::onStyleItemClick);
            recyclerView.setAdapter(textAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.setItemAnimator(null);
            styleDialog.setOnClickListener(R.id.iv_close, (dialog, view) -> {
                if (dialog != null) {
                    dialog.dismiss();
                }
            });
        } else {
            if (textAdapter != null) {
                textAdapter.notifyDataSetChanged();
            }
        }
        styleDialog.show();
    }

    /**
     * Replaces the editor text with the chosen preset, moves the cursor to its end and closes the
     * dialog.
     */
    private void onStyleItemClick(BaseQuickAdapter adapter, View view, int position) {
        TextBean bean = textAdapter.getItem(position);
        contentEdit.setText(bean.text);
        contentEdit.setSelection(bean.text.length());
        styleDialog.dismiss();
    }

    /**
     * Each entry pairs a short title with the prompt text that gets copied into the editor.
     */
    private List<TextBean> buildTextBeans() {
        List<TextBean> textBeans = new ArrayList<>();
        textBeans.add(new TextBean("旅游文案", "写一篇关于旅游的文案", 0));

        textBeans.add(new TextBean("短视频带货", "写一篇秋季衣服的短视频带货推广文案", 2));
        textBeans.add(new TextBean("跨年文案", "写一个元旦温暖跨年文案", 3));
        textBeans.add(new TextBean("教育报告", "写一篇防溺水安全教育报告", 4));
        textBeans.add(new TextBean("营销方案", "给我一份母婴用品店营销方案", 5));
        textBeans.add(new TextBean("优美散文", "写一篇秋天的优美散文", 6));
        return textBeans;
    }

    /**
     * 开始创建文章
     */
    private void onCreateClick(View view) {
        onViewClick(view);
    }

    /**
     * Rotates three sample prompts. Tapping one copies the text it shows into the editor and puts
     * the cursor at the end.
     */
    private void setupMarquee() {
        List<String> list = new ArrayList<>();
        list.add("以《电动汽车未来续航》为主题写一篇新闻稿 要求：阐述的观点有科学依据，符合当下国际情况， 受众群体为普通民众，不脱离群众。生成字数：500字");
        list.add("以《休闲服装日常穿搭如何更好看》为标题，生成一篇文章要求：根据不同身材体型为例子，为其搭配服装，阐述时要求运用服装专业词和色彩搭配学。生成字数：500字");
        list.add("以《写一篇推广-迪奥香水的文案》为标题，写一篇推广文要求：体现产品的高端，物有所值，从人文和香水制作方面凸显产品的特别。生成字数：500字");
        marqueeView.startWithList(list, R.anim.anim_bottom_in, R.anim.anim_top_out);
        marqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, TextView textView) {
                contentEdit.setText(textView.getText().toString());
                contentEdit.setSelection(textView.getText().length());
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initView() {
        // Has to run first, since every later step uses the bound views.
        bindViews(getWindow().getDecorView());
        initTitleImmersionBarView(rootLayout);
        titleText.setText("智能写作");
        rightText.setText("历史记录");
        // Registers for the "refresh" subscription; onDestroy unregisters it.
        RxBus.get().register(this);

        // The default selection has to be in place before loadModels. Its callback marks
        // selectedIndexes.get(0), and get(1) when present, as selected. When appChannel matches
        // this value, only index 0 is preselected; otherwise indexes 0 and 1 are.
        if ("yingyongbao".equals(AppConstants.appChannel)) {//上架银应用商店
            //默认选中一个
            selectedIndexes.add(0);
        } else {

            //默认选中两个
            selectedIndexes.add(0);
            selectedIndexes.add(1);
        }
        // Asynchronous. Until its callback runs, models is null and the model dialog does not
        // open.
        loadModels();
        String presetText = getIntent().getStringExtra("key");
        if (!StringUtil.isEmpty(presetText)) {
            // The count listener is attached only further down, so the counter is filled in by
            // hand here.
            contentEdit.setText(presetText);
            sizeText.setText(presetText.length()+"/500");
        }
        setupMarquee();
        contentEdit.setOnEditListener(new ChineseNumberEditText.OnTextCountListener() {
            @Override
            public void onTextCount(int count) {
                // Keeps the "n/500" counter in step with what the editor reports as the current
                // count.
                sizeText.setText(count + "/500");
            }
        });
        // Lets the editor scroll its own text inside the outer ScrollView. A gesture stays with
        // the editor while it can still scroll that way and goes to the parent once it reaches the
        // edge.
        contentEdit.setOnTouchListener(new View.OnTouchListener() {
            private float lastY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastY = event.getY();
                        // Claims the gesture from the start, so the parent cannot take it before
                        // any movement is measured.
                        v.getParent().requestDisallowInterceptTouchEvent(true); // Prevent the parent view from intercepting touch events
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float currentY = event.getY();
                        float dy = currentY - lastY;
                        // Example: a finger moving up gives dy < 0. When the editor is already at
                        // its bottom, canScrollVertically(1) is false, so the parent may take over
                        // and scroll the page.
                        if (dy < 0) {
                            // Scroll down
                            v.getParent().requestDisallowInterceptTouchEvent(contentEdit.canScrollVertically(1));
                        } else if (dy > 0) {
                            // Scroll up
                            v.getParent().requestDisallowInterceptTouchEvent(contentEdit.canScrollVertically(-1));
                        }
                        // Measured against the previous move event, so the direction can change
                        // during one gesture.
                        lastY = currentY;
                        break;
                    case MotionEvent.ACTION_UP:
                        // Hands interception back to the parent once the finger lifts.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false; // Allow default touch handling
            }
        });
    }

    private void loadModels() {
        DataManager.getInstance().fetchModels(new DataCallback<List<ModelBean>>() {
            @Override
            public void onSuccess(List<ModelBean> data) {
                // The list is taken as returned, and its selected flags are then rewritten.
                models = data;
                //全部都设为false，自己来标选中
                for (int i = 0; i < models.size(); i++) {
                    // Clears every flag first so that only the default positions are shown as
                    // selected. This assumes the list is non-empty and that selectedIndexes.get(0)
                    // is within its size.
                    models.get(i).setSelected(false);
                }
                models.get(selectedIndexes.get(0)).setSelected(true);
                // The second default is marked only when at least two models came back.
                if (models.size() > 1 && selectedIndexes.size() > 1) {
                    models.get(selectedIndexes.get(1)).setSelected(true);
                }
                refreshSelectedModels();
            }

            @Override
            public void onFailed(String message) {

                // On failure models stays null, so the dialog stays closed and creating sends no
                // model.
                showToast(message);
            }
        });
    }

    /**
     * 显示下方选中的模型
     */
    private void refreshSelectedModels() {
        // Builds a new list and a new adapter each time, so the grid always shows the current
        // picks. Example: with selectedIndexes [3,1], model 3 is shown first, then model 1.
        selectedModels= new ArrayList<>();
        exampleAdapter = new ExampleRvAdapter(this);
        if (selectedIndexes.size() > 1) {
            selectedModels.add(models.get(selectedIndexes.get(0)));
            selectedModels.add(models.get(selectedIndexes.get(1)));
        } else {
            selectedModels.add(models.get(selectedIndexes.get(0)));
        }
        exampleAdapter.setData(selectedModels);

        modelGridView.setAdapter(exampleAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ai_create;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the result for request code 66. Only the first picked media item is used; its
        // path goes to CropActivity as the "imagePath" extra.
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
                // Shown only when no result data came back at all; an empty selection does
                // nothing.
                showToast("视频文件出错，请重新选择文件！");
            }

        }

    }

    /**
     * Delivered on the main thread, so restoreCachedText can touch views directly.
     */
    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent event){
        if(event.type.equals("camera_sysc")){
            restoreCachedText();
        }
    }

    /**
     * 从缓存读取文本
     */
    private void restoreCachedText() {
        // Guards against an event that arrives before bindViews has set the editor.
        if (contentEdit == null) {
            return;
        }
        // Reads the text stored under CropActivity.CROP_TEXT_KEY, defaulting to empty. Only
        // non-empty text replaces what the editor already has.
        String cache = (String) SPUtils.get(CropActivity.CROP_TEXT_KEY, "");
        if (StringUtil.isNotEmpty(cache)) {
            contentEdit.setText(cache);
        }
        // The cursor goes to the end of whatever the editor now holds, whether the cached text or
        // the earlier text.
        int selection = contentEdit.getText().toString().length();
        if (selection < 0) {
            selection = 0;
        }
        contentEdit.setSelection(selection);

    }

}

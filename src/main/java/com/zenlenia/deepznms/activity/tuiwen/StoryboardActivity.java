/*
 * A storyboard editing screen that takes a scene list, a painting style, source text and an event
 * label from launch, and lets the user insert, delete and merge scenes and attach pictures before
 * submitting them to create a video. initView unpacks the extras, binds the list to
 * StoryboardRVAdapter and registers the image picker. Every button click ends up in dispatchClick;
 * the edit button calls generateVideo. generateVideo collects the scenes that have screen words,
 * runs a sensitivity check on their joined text, then posts request "1075" through AccountApi. On
 * code 200 it broadcasts refresh events, opens MyVideoWorkActivity and finishes. selectedIndex
 * carries the target row from pickImages to the picker callback.
 */
package com.zenlenia.deepznms.activity.tuiwen;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import debug.log.util.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.RxBus;
import com.zenlenia.deepznms.BaseActivity;
import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.adapter.rv.StoryboardRVAdapter;
import com.zenlenia.deepznms.ai.AccountApi;
import com.zenlenia.deepznms.callback.ResponseCallback;
import com.zenlenia.deepznms.data.DataManager;
import com.zenlenia.deepznms.data.api;
import com.zenlenia.deepznms.db.LocalUserStore;
import com.zenlenia.deepznms.event.RefreshEvent;
import com.zenlenia.deepznms.network.bean.BaseNetBean;
import com.zenlenia.deepznms.network.bean.DBWorkInfo;
import com.zenlenia.deepznms.network.bean.PaintingStyleBean;
import com.zenlenia.deepznms.network.bean.StoryboardBean;
import com.zenlenia.deepznms.tts.AnchorManager;
import com.zenlenia.deepznms.tts.BaseSynthesizer;
import com.zenlenia.deepznms.utils.CommonSetting;
import com.zenlenia.deepznms.utils.GsonUtils;
import com.zenlenia.deepznms.utils.PermissionUtils;
import com.zenlenia.deepznms.utils.SensitivityCheckUtils;
import com.zenlenia.deepznms.utils.StringUtil;
import com.zenlenia.deepznms.utils.UmengUtil;
import com.zenlenia.deepznms.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoryboardActivity extends BaseActivity {

    /**
     * When eventLabel equals this value, generateVideo forces request type 3. Sensitivity-failure
     * reports use it as their label whatever eventLabel is.
     */
    public static final String aiOneKeyMakeType = "AI一键成片-制作";
    /**
     * Label used when the launch intent carries no "key_index" extra.
     */
    private final String novelMakeType = "小说推文-制作";
    private LinearLayout rootLayout;
    private TextView titleView;
    private ImageView backImage;
    private RecyclerView recyclerView;
    private StoryboardRVAdapter adapter;
    private TextView addUpView;
    private TextView addDownView;
    private TextView editView;
    private TextView makeUpView;
    private TextView makeDownView;
    private TextView makeDeleteView;

    /**
     * The list read from the "key" extra and passed to the adapter. generateVideo and
     * collectSynthesizedBeans read it, and pickImages uses its size to cap the selection.
     */
    private List<StoryboardBean> storyboardList;
    private LinearLayoutManager layoutManager;
    private PaintingStyleBean paintingStyle;
    /**
     * Analytics label for submit results; initView falls back to novelMakeType when it is null.
     */
    private String eventLabel = null;
    /**
     * Kept as a field, so a type 1 submission clears it before joining the picture URLs.
     */
    private StringBuilder picUrlBuilder = new StringBuilder();
    /**
     * First row that picked images are written to. It is set on an image_iv click and read later
     * in the picker result callback.
     */
    private int selectedIndex = 0;
    private String sourceContent;
    /**
     * Read once at the end of initView. True submits type 2 and false submits type 1, unless the
     * event label forces type 3.
     */
    private boolean paintingSettingsLocal;

    private ActivityResultLauncher<Intent> pickerLauncher;

    /**
     * Looks up the views under the root. All seven click listeners route through thin handlers
     * into dispatchClick.
     */
    private void bindViews(View rootView) {
        rootLayout = rootView.findViewById(R.id.m_root_ll);
        titleView = rootView.findViewById(R.id.m_title_tv);
        recyclerView = rootView.findViewById(R.id.rv);
        backImage = rootView.findViewById(R.id.m_back_iv);
        addUpView = rootView.findViewById(R.id.add_up_tv);
        addDownView = rootView.findViewById(R.id.add_down_tv);
        editView = rootView.findViewById(R.id.tv_edit);
        makeUpView = rootView.findViewById(R.id.make_up_tv);
        makeDownView = rootView.findViewById(R.id.make_down_tv);
        makeDeleteView = rootView.findViewById(R.id.make_del_tv);
        backImage.setOnClickListener(v -> onBackClick(v));
        addUpView.setOnClickListener(v -> onAddUpClick(v));
        addDownView.setOnClickListener(v -> onAddDownClick(v));
        editView.setOnClickListener(v -> onEditClick(v));
        makeUpView.setOnClickListener(v -> onMakeUpClick(v));
        makeDownView.setOnClickListener(v -> onMakeDownClick(v));
        makeDeleteView.setOnClickListener(v -> onMakeDelClick(v));
    }

    /**
     * Without the storage permission it hands a description and the permission to
     * Utils.goPermission and returns without opening the picker, so the user must tap again. The
     * cap is the number of rows from selectedIndex to the end: with 5 rows and selectedIndex 2, at
     * most 3 images can be picked, and they fill rows 2 to 4.
     */
    private void pickImages() {
        if (!PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> permissionDescribes = new ArrayList<>();
            permissionDescribes.add("存储权限用于选择图片素材");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(this, permissionDescribes, permissions);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, PickerActivity.class);
        intent.putExtra("EXTRA_SHOW_GIF", false);
        intent.putExtra("select_mode", 100);
        intent.putExtra("max_select_count", storyboardList.size() - selectedIndex);
        pickerLauncher.launch(intent);
    }

    /**
     * del_iv sets the row's picture URL to the empty string, which generateVideo skips when
     * joining URLs. image_iv records the row before launching the picker, because the result
     * callback fills rows starting there. iv opens the adapter's preview.
     */
    private void onItemChildClick(BaseQuickAdapter quickAdapter, View view, int position) {
        if (view.getId() == R.id.del_iv) {
            StoryboardBean bean = adapter.getItem(position);
            bean.setPicUrl("");
            LogUtils.log("del");
            adapter.notifyItemChanged(position);
        } else if (view.getId() == R.id.image_iv) {
            LogUtils.log("add");
            selectedIndex = position;
            pickImages();
        } else if (view.getId() == R.id.iv) {
            LogUtils.log("iv");
            adapter.previewItem(position);
        }
    }

    private void onMakeUpClick(View v) {
        dispatchClick(v);
    }

    private void onAddUpClick(View v) {
        dispatchClick(v);
    }

    private void onMakeDownClick(View v) {
        dispatchClick(v);
    }

    private void onMakeDelClick(View v) {
        dispatchClick(v);
    }

    /**
     * The keys written here ("key", "key2", "key3", "key_index") must match the ones initView
     * reads back.
     */
    public static void launch(Context context, String content, ArrayList<StoryboardBean> list,
                              PaintingStyleBean paintingStyle, String event) {
        Intent intent = new Intent(context, StoryboardActivity.class);
        intent.putParcelableArrayListExtra("key", list);
        Bundle bundle = new Bundle();
        bundle.putParcelable("key2", paintingStyle);
        bundle.putString("key3", content);
        bundle.putString("key_index", event);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * type is 1 or 2 from dispatchClick and is replaced by 3 for the one-key label. Only type 1
     * requires at least one picture. type is reassigned, so the anonymous callbacks cannot capture
     * it; requestType holds the final value they use.
     */
    private void generateVideo(int type) {
        if (aiOneKeyMakeType.equals(eventLabel)) {
            type = 3;
        }
        if (1 == type) {
            // Example: rows with URLs "a", "" and "b" build "a,b,", and the deleteCharAt below
            // removes the trailing comma to give "a,b".
            picUrlBuilder.setLength(0);
            for (int i = 0; i < storyboardList.size(); i++) {
                StoryboardBean rvAdapterItem = storyboardList.get(i);
                String url = rvAdapterItem.getPicUrl();
                if (StringUtil.isNotEmpty(url)) {
                    picUrlBuilder.append(url).append(",");
                }
            }
            // No row has a picture, so the submission stops with a toast asking for images.
            if (picUrlBuilder.length() < 1) {
                showToast("请上传图片");
                return;
            }
            picUrlBuilder.deleteCharAt(picUrlBuilder.length() - 1);
        }

        // Only scenes with non-empty screen words are submitted. If none have any, the user is
        // told the text cannot be empty.
        List<StoryboardBean> contentList = collectSynthesizedBeans();
        if (contentList.isEmpty()) {
            showToast("文案不能为空");
            return;
        }
        showLoading("正在生成");
        // Screen words are joined with no separator: "Hi." and "Bye." become "Hi.Bye.".
        StringBuilder textBuilder = new StringBuilder();
        for (int i = 0; i < contentList.size(); i++) {
            textBuilder.append(contentList.get(i).getScreenWords());
        }
        String text = textBuilder.toString();
        int requestType = type;

        // The third argument is true only for type 3. Every failure path hides the loading dialog
        // that was shown just before.
        SensitivityCheckUtils.tweetSensitivityCheck(this, text, type == 3, new ResponseCallback() {
            @Override
            public void onFailed(String errMsg, List<String> sensitiveWords) {
                hideLoading();
                if (sensitiveWords != null) {
                    try {
                        if (!sensitiveWords.isEmpty()) {
                            showToast("敏感词：" + sensitiveWords.get(0));
                            UmengUtil.useEventMapUserUse("-1", LocalUserStore.EVENT_ID,
                                    "敏感词" + sensitiveWords.get(0), aiOneKeyMakeType);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onSuccess(String msg) {
                // Builds the request body. synthRequest holds the voice settings with advance
                // nested inside it; fontParam, type, style, ratio, contentList and enableSrt sit
                // at the top level.
                Map<String, Object> map = new HashMap<>();
                Map<String, Object> synthRequest = new HashMap<>();
                Map<String, Object> advance = new HashMap<>();
                Map<String, Object> fontParam = new HashMap<>();
                // bgMusic is included only when background music is turned on in CommonSetting.
                if (CommonSetting.instance().getIsBackgroundMusic()) {
                    synthRequest.put("bgMusic", CommonSetting.instance().getBackgroundMusicPath2());
                }
                // Voice id and speed come from the anchor currently selected in AnchorManager.
                synthRequest.put("anchor", AnchorManager.instance().getCurrentAnchor().getDetail().getAnchor().getId());
                synthRequest.put("isEmotion", "0");
                synthRequest.put("degree", "0");
                synthRequest.put("style", "0");
                synthRequest.put("speed", AnchorManager.instance().getAnchorSpeed() + "");
                synthRequest.put("isNewText", "1");
                synthRequest.put("anchorVolume", "50");
                synthRequest.put("isSrt", "1");
                // Same string as text, rebuilt from textBuilder.
                synthRequest.put("text", textBuilder.toString());

                advance.put("textInterval", "3");
                advance.put("musicStartTime", "0");
                advance.put("musicVolumeRatio", CommonSetting.instance().getBackgroundMusicVolumeBackstage());
                advance.put("textVolumeRatio", "1");
                advance.put("musicEndTime", "-1");
                advance.put("afterTextTime", "0");
                advance.put("beforeTextTime", "2");
                advance.put("loopTime", "1");

                fontParam.put("fontSize", CommonSetting.instance().getSrtSize());
                fontParam.put("fontColor", CommonSetting.instance().getSrtColor());
                fontParam.put("fontName", api.getInstance().getFontName());
                fontParam.put("fontPosition", "25");
                fontParam.put("shadow", "false");
                fontParam.put("box", "true");

                synthRequest.put("advance", advance);
                map.put("synthRequest", synthRequest);
                map.put("fontParam", fontParam);
                map.put("type", requestType);
                map.put("style", paintingStyle);
                // The ratio id is looked up by the saved ratio position in DataManager's ratio
                // list.
                map.put("ratio", DataManager.getInstance().getVideoRatios().get(CommonSetting.instance().getVideoRadioPosition()).id);
                map.put("contentList", contentList);
                map.put("enableSrt", CommonSetting.instance().getIsSrt());

                // Posts the built map as request "1075"; its callbacks run the success and failure
                // paths below.
                AccountApi.post(StoryboardActivity.this, "1075", map, new ResponseCallback() {
                    @Override
                    public void onSuccess(String msg) {
                        // The success event is reported before the response code is checked, so
                        // non-200 replies are counted here too.
                        UmengUtil.useEventMapUserUse(LocalUserStore.EVENT_ID,
                                "成功", eventLabel);
                        // The reply is parsed as BaseNetBean<DBWorkInfo>. Only code 200 counts as
                        // success; any other code shows the server message and keeps the screen
                        // open.
                        BaseNetBean<DBWorkInfo> databaseBean = GsonUtils.buildGson().fromJson(msg, new TypeToken<BaseNetBean<DBWorkInfo>>() {
                        }.getType());
                        if (200 == databaseBean.getCode()) {
                            hideLoading();
                            // Two events are posted on the "refresh" tag, "REFRESH_WORK_LIST" and
                            // then "finish", for subscribers elsewhere in the app.
                            RxBus.get().post("refresh", new RefreshEvent("REFRESH_WORK_LIST"));
                            RxBus.get().post("refresh", new RefreshEvent("finish"));

                            // Opens the video work list and then closes this screen.
                            Intent intent = new Intent(StoryboardActivity.this, MyVideoWorkActivity.class);
                            startActivity(intent);

                            finish();
                            showToast("任务创建完成");
                        } else {
                            hideLoading();
                            showToast(databaseBean.getMessage());
                        }
                    }

                    @Override
                    public void onFailed(String errMsg) {
                        hideLoading();
                        showToast(errMsg);
                        UmengUtil.useEventMapUserUse("-1", LocalUserStore.EVENT_ID,
                                errMsg, eventLabel);
                    }

                    @Override
                    public void onFailed(String errMsg, List<String> sensitiveWords) {
                        hideLoading();
                        showToast("注意敏感词：" + sensitiveWords.get(0));
                        UmengUtil.useEventMapUserUse("-1", LocalUserStore.EVENT_ID,
                                "敏感词" + sensitiveWords.get(0), eventLabel);
                    }
                });
            }

            @Override
            public void onFailed(String errMsg, String sensitiveWords) {
                hideLoading();
                if (!StringUtil.isEmpty(sensitiveWords)) {
                    showToast(sensitiveWords);
                    UmengUtil.useEventMapUserUse("-1", LocalUserStore.EVENT_ID,
                            sensitiveWords, aiOneKeyMakeType);
                }
            }

            @Override
            public void onFailed(String errMsg) {
                hideLoading();
                showToast(errMsg);
                UmengUtil.useEventMapUserUse("-1", LocalUserStore.EVENT_ID,
                        errMsg, eventLabel);
            }
        });
    }

    private void onBackClick(View v) {
        dispatchClick(v);
    }

    private void onAddDownClick(View v) {
        dispatchClick(v);
    }

    /**
     * 收集合成的bean
     */
    private List<StoryboardBean> collectSynthesizedBeans() {
        List<StoryboardBean> list = new ArrayList<>();
        for (int i = 0; i < storyboardList.size(); i++) {
            StoryboardBean itemData = storyboardList.get(i);
            if (StringUtil.isNotEmpty(itemData.getScreenWords())) {
                itemData.setScreenPrompt(BaseSynthesizer.getSynText(itemData.getScreenPrompt()));
                itemData.setScreenWords(BaseSynthesizer.getSynText(itemData.getScreenWords()));
                itemData.setRoleDesc(BaseSynthesizer.getSynText(itemData.getRoleDesc()));
                itemData.setRoleDesclist(itemData.getRoleDesclist());
                list.add(itemData);
            }
        }
        return list;
    }


    private void onEditClick(View v) {
        dispatchClick(v);
    }

    /**
     * Every branch except back and edit needs a selected row. The adapter reports -1 when no row
     * is selected, which each branch checks first.
     */
    private void dispatchClick(View v) {
        int id = v.getId();
        if (id == R.id.m_back_iv) {
            finish();
        } else if (id == R.id.add_up_tv) {   //添加到前面
            // Inserts an empty scene before the selected one. The range change from there to the
            // end makes the shifted rows rebind. Example: 4 rows with row 1 selected gives a new
            // row 1 and a change over rows 1 to 4 (5 − 1 = 4 items).
            int position = adapter.getSelectedPosition();
            if (position < 0) {
                showToast("请选择分镜");
                return;
            }
            adapter.getData().add(position, new StoryboardBean());
            adapter.notifyItemInserted(position);
            adapter.notifyItemRangeChanged(position, adapter.getItemCount() - position);
            layoutManager.smoothScrollToPosition(recyclerView, null, position);
        } else if (id == R.id.add_down_tv) { //添加到后面
            int position = adapter.getSelectedPosition();
            // Inserts after the selected row; with 4 rows and row 3 selected, the new scene is
            // appended at index 4.
            if (position < 0 || position >= adapter.getItemCount()) {
                showToast("请选择分镜");
                return;
            }
            adapter.getData().add(position + 1, new StoryboardBean());
            adapter.notifyItemInserted(position + 1);
            layoutManager.smoothScrollToPosition(recyclerView, null, position + 1);
        } else if (id == R.id.make_del_tv) {//删除
            int position = adapter.getSelectedPosition();
            if (position == -1) {
                showToast("请选择分镜");
                return;
            }
            adapter.deleteItem(adapter.getSelectedPosition());

        } else if (id == R.id.make_down_tv) {//向下合并
            if (adapter.getSelectedPosition() == -1) {
                showToast("请选择分镜");
                return;
            }
            // Merging down is refused on the last row: with 4 rows, selection 3 stops here.
            if (adapter.getItemCount() - 1 == adapter.getSelectedPosition()) {
                showToast("已经是最后了，无法向下合并");
                return;
            }
            adapter.mergeDown(adapter.getSelectedPosition());

        } else if (id == R.id.make_up_tv) {//向上合并
            if (adapter.getSelectedPosition() == -1) {
                showToast("请选择分镜");
                return;
            }
            // Merging up is refused on the first row, since it has no scene above it.
            if (adapter.getSelectedPosition() == 0) {
                showToast("已经是开始了，无法向上合并");
                return;
            }
            adapter.mergeUp(adapter.getSelectedPosition());
        } else if (id == R.id.tv_edit) {  //完成，提交
            // Submits as type 2 when local painting settings are on, otherwise as type 1.
            generateVideo(paintingSettingsLocal ? 2 : 1);
        }
    }


    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        initImmersionBarView(rootLayout);
        titleView.setText("分镜脚本");
        Intent intent = getIntent();
        storyboardList = intent.getParcelableArrayListExtra("key");
        paintingStyle = intent.getParcelableExtra("key2");
        sourceContent = intent.getStringExtra("key3");
        eventLabel = intent.getStringExtra("key_index");
        if(paintingStyle!=null) {
            LogUtils.log(GsonUtils.beanToJson(paintingStyle));
        } else {
            LogUtils.log("mPaintingStyleBean is null");
        }
        // A launch without an event label is treated as a novel-tweet submission.
        if (eventLabel == null) {
            eventLabel = novelMakeType;
        }
        adapter = new StoryboardRVAdapter();
        adapter.setData(storyboardList);
        adapter.setOnItemChildClickListener((quickAdapter, view, position) -> {
            onItemChildClick(quickAdapter, view, position);
        });
        recyclerView.setAdapter(adapter);
        // Kept as a field because the insert branches of dispatchClick scroll through it.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Registered here so that pickImages can launch it later.
        pickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // Only a result code of 19901026 is handled. Picked items fill rows in
                        // selection order from selectedIndex: with selectedIndex 2 and two picks,
                        // rows 2 and 3 get URLs and only those two rows are refreshed.
                        if (result.getResultCode() == 19901026) {
                            Intent data = result.getData();
                            ArrayList<Media> resultList = data.getParcelableArrayListExtra(
                                    "select_result");
                            if (resultList != null && !resultList.isEmpty()) {
                                for (int i = 0; i < resultList.size(); i++) {
                                    String url = resultList.get(i).栏蛺;
                                    StoryboardBean adapterItem = adapter.getItem(selectedIndex + i);
                                    adapterItem.setPicUrl(url);
                                }
                                adapter.notifyItemRangeChanged(selectedIndex, resultList.size());
                            }
                        }
                    }
                });
        // Read once, so changes to this setting made while the screen is open take effect only
        // after it is reopened.
        paintingSettingsLocal = CommonSetting.instance().getIsPaintingSettingsLocal();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_storyboard;
    }

}

/*
 * Screen where the user enters or imports a script, picks a painting style from a horizontal list,
 * and starts storyboard generation. initView reads the preset style id and text from the launching
 * intent, wires the character counter, edit-text touch handling, click listeners and the
 * asynchronous style fetch, then fills the dubbing, ratio, music and backdrop labels from shared
 * settings. Those labels are refreshed again by "refresh" bus events received on the main thread,
 * so the RxBus registration in initView and unregistration in onDestroy must stay paired.
 * Generating requires login, non-empty text and VIP status, then posts the text to endpoint "1034"
 * and hands the returned storyboard list and the selected style to StoryboardActivity.
 */
package com.zenlenia.deepznms.activity.tuiwen;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.hjq.toast.u7bd9u7aa7u6803u84dfu8d44;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.zenlenia.deepznms.activity.BaseVBActivity;
import com.zenlenia.deepznms.activity.creater.AICopyGenerationActivity;
import com.zenlenia.deepznms.adapter.rv.CartoonTweetStyleAdapter;
import com.zenlenia.deepznms.network.bean.BaseNetListBean2;
import com.zenlenia.deepznms.network.bean.PaintingStyleBean;
import com.zenlenia.deepznms.network.bean.StoryboardBean;
import com.zenlenia.deepznms.network.bean.VideoBackdropBean;
import com.zenlenia.deepznms.tts.Anchor;
import com.zenlenia.deepznms.tts.AnchorManager;
import com.zenlenia.deepznms.callback.ItemsClickListener;
import com.zenlenia.deepznms.callback.DataCallback;
import com.zenlenia.deepznms.callback.ResponseCallback;
import com.zenlenia.deepznms.ai.AccountApi;
import com.zenlenia.deepznms.databinding.CartoonTweetBinding;
import com.zenlenia.deepznms.data.TaskManager;
import com.zenlenia.deepznms.data.DataManager;
import com.zenlenia.deepznms.db.LocalUserStore;
import com.zenlenia.deepznms.event.RefreshEvent;
import com.zenlenia.deepznms.utils.CommonSetting;
import com.zenlenia.deepznms.utils.GsonUtils;
import com.zenlenia.deepznms.utils.SPUtils;
import com.zenlenia.deepznms.utils.StringUtil;
import com.zenlenia.deepznms.utils.UmengUtil;
import com.zenlenia.deepznms.utils.Utils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class CartoonTweetActivity extends BaseVBActivity<CartoonTweetBinding> {

    /**
     * Used as the page label in the analytics events sent from generateStoryboard.
     */
    public static final String TITLE_TEXT = "AI一键成片-分镜";
    private LinearLayoutManager layoutManager;
    private ActivityResultLauncher<Intent> activityLauncher;
    /**
     * Stays null until the style fetch succeeds, which is why scrollToSelectedStyle and
     * generateStoryboard check it before use.
     */
    CartoonTweetStyleAdapter styleAdapter;

    /**
     * Only sets the initial scroll position; later style clicks change the adapter's selection,
     * not this field.
     */
    private String styleId = null;
    private String presetText = null;
    /**
     * Read once when the activity is built; the same value caps the edit text and forms the
     * counter's denominator.
     */
    private int maxLength = LocalUserStore.getInstance().getMaxLength();

    // While the edit text can scroll vertically, keep the parent from taking the touch events.
    private boolean handleEditTouch(View v, MotionEvent event) {
        // Only a scrollable edit text claims the gesture; otherwise the parent keeps normal
        // interception.
        if (Utils.canVerticalScroll(getBinding().scriptEdit)) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            // Handing interception back on ACTION_UP lets the parent take the next gesture again.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        // Returning false leaves the event to the edit text itself, so its own scrolling and
        // cursor handling still run.
        return false;
    }


    // Scrolls the style list so that the selected style lies towards the middle.
    private void scrollToSelectedStyle() {
        if (styleAdapter != null) {
            // The position is resolved from styleId before posting, so it reflects the id at call
            // time.
            final int position = styleAdapter.findPosition(styleId);
            // Posting defers the work until after layout, when the list and its first child have
            // measured widths.
            getBinding().recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    int listWidth = getBinding().recyclerView.getMeasuredWidth();
                    int childWidth = getBinding().recyclerView.getChildCount() > 0 ?
                            getBinding().recyclerView.getChildAt(0).getWidth() : 0;
                    // For a list 1000 wide and children 200 wide the offset is (500 - 200) / 2 =
                    // 150; with no children yet childWidth is 0 and the offset becomes a quarter
                    // of the list width.
                    int offset = (listWidth / 2 - childWidth) / 2;
                    layoutManager.scrollToPositionWithOffset(position, offset);
                }
            });
        }
    }

    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    @Override
    protected void initView() {
        initImmersionBar(getBinding().titleBar.titleLayout);
        getBinding().titleBar.title.setText("AI一键成片");
        // Must run before any refresh event can arrive; onDestroy undoes it.
        RxBus.get().register(this);
        getBinding().countText.setText("0/" + maxLength);
        getBinding().scriptEdit.setMaxLength(maxLength);

        Intent intent = getIntent();
        styleId = intent.getStringExtra("key");
        presetText = intent.getStringExtra("key2");
        // A missing or empty extra falls back to style id "0".
        if (StringUtil.isEmpty(styleId)) {
            styleId = "0";
        }
        if (StringUtil.isNotEmpty(presetText)) {
            getBinding().scriptEdit.setText(presetText);
            // The text watcher is not attached yet at this point, so the counter has to be updated
            // by hand.
            refreshCount();
        }

        // Receives the script chosen in the copywriting screen under extra "key"; setText then
        // fires the watcher, which updates the counter.
        activityLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == RESULT_OK) {
                    Intent data = result.getData();
                    String script = data.getStringExtra("key");
                    getBinding().scriptEdit.setText(script);
                }
            }
        });

        getBinding().scriptEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshCount();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        getBinding().scriptEdit.setOnTouchListener((v, event) -> {
            return handleEditTouch(v, event);
        });

        // Asynchronous: the adapter and layout manager exist only after onSuccess, and nothing is
        // shown in the list on failure besides the toast.
        DataManager.getInstance().fetchPaintingStyles(new DataCallback<List<PaintingStyleBean>>() {
            private void onStyleItemClick(BaseQuickAdapter adapter, View view, int position) {
                styleAdapter.selectStyle(position);
            }

            @Override
            public void onSuccess(List<PaintingStyleBean> result) {
                styleAdapter = new CartoonTweetStyleAdapter();
                styleAdapter.setData(result);
                getBinding().recyclerView.setAdapter(styleAdapter);
                styleAdapter.setOnItemClickListener((adapter, view, position) -> onStyleItemClick(adapter, view, position));
                // layoutManager has to be assigned before scrollToSelectedStyle, whose posted
                // runnable calls it.
                layoutManager  = new LinearLayoutManager(CartoonTweetActivity.this, LinearLayoutManager.HORIZONTAL, false);
                getBinding().recyclerView.setLayoutManager(layoutManager);
                scrollToSelectedStyle();
            }

            @Override
            public void onFailed(String error) {
                showToast(error);
            }
        });

        initClickListeners();
        showCurrentAnchor();
        updateSrtTitle();
        refreshBgmName();
        refreshBackdropName();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {
            @Tag("refresh")
    })
    public void onRefresh(RefreshEvent refreshEvent) {
        // Dispatches on the event type string; unknown types are ignored.
        String type = refreshEvent.type;
        if ("anchor".equals(type)) {
            showCurrentAnchor();
        } else if ("music".equals(type)) {
            refreshBgmName();
        } else if ("srt".equals(type)) {
            updateSrtTitle();
        } else if ("textChange".equals(type)) {
            setScriptText(refreshEvent.getParam());
        } else if ("VIDEO_BACKDROP".equals(type)) {
            refreshBackdropName();
        }else if ("finish".equals(type)){
            // Lets another screen close this one through the bus.
            finish();
        }
    }

    private void setScriptText(String param) {
        getBinding().scriptEdit.setText(param);
    }

    private void initClickListeners() {
        getBinding().clearButton.setOnClickListener(v -> confirmClearText(v));
        getBinding().copywritingButton.setOnClickListener(v -> openCopywriting(v));
        getBinding().dubbingButton.setOnClickListener(v -> openDubbingSelect(v));
        getBinding().dubbingSelectButton.setOnClickListener(v -> openDubbingSelectFromButton(v));
        getBinding().bgmButton.setOnClickListener(v -> openBgmSelect(v));
        getBinding().videoSettingsButton.setOnClickListener(v -> openVideoSettings(v));
        getBinding().generateButton.setOnClickListener(v -> onGenerateClick(v));
    }


    private void refreshCount() {
        // Guards calls that come when no binding is available.
        if (getBinding() == null) {
            return;
        }
        String text = getBinding().scriptEdit.getText().toString();
        int length = text.length();
        getBinding().countText.setText(length + "/" + maxLength);
    }

    @SuppressLint("SetTextI18n")
    private void showCurrentAnchor() {
        Anchor anchor = AnchorManager.instance().getCurrentAnchor();
        // Each link of the chain is checked; the anchor is then looked up again by name, and its
        // name plus the stored speed are shown.
        if (anchor != null && anchor.getDetail() != null && anchor.getDetail().getAnchor() != null) {
            String anchorName = anchor.getDetail().getAnchor().getName();
            Anchor currentAnchor = AnchorManager.instance().getAnchorByName(anchorName);
            getBinding().anchorNameText.setText(currentAnchor.getDetail().getAnchor().getName());
            // infoText is also written by refreshBackdropName, which initView calls last, so a
            // saved backdrop name replaces the speed shown here.
            getBinding().infoText.setText("" + AnchorManager.instance().getAnchorSpeed());
        }
    }

    private void updateSrtTitle() {
        int radioPosition = CommonSetting.instance().getVideoRadioPosition();
        // The stored position is used directly as an index into the ratio list.
        String videoRadioString = DataManager.getInstance().getVideoRatios().get(radioPosition).title;
        getBinding().srtTitleText.setText(videoRadioString);
    }

    private void refreshBgmName() {
        String bgmName = CommonSetting.instance().getBackgroundMusicName();
        // Shows the "none" label both when no name is stored and when background music is switched
        // off.
        if (StringUtil.isEmpty(bgmName) || !CommonSetting.instance().getIsBackgroundMusic()) {
            bgmName = "无";
        }
        getBinding().bgmText.setText(bgmName);
    }

    private void refreshBackdropName() {
        // The backdrop is stored as JSON under "BACKGROUND_VIDEO"; with the empty default nothing
        // is parsed and the label stays as it was.
        String backdrop = (String) SPUtils.get("BACKGROUND_VIDEO","");
        if (StringUtil.isNotEmpty(backdrop)) {
            VideoBackdropBean videoBackdropBean = GsonUtils.jsonToBean(backdrop, VideoBackdropBean.class);
            getBinding().infoText.setText(videoBackdropBean.getNameNoExtension());
        }
    }

    private void generateStoryboard(String text) {
        // Only one generation task may run at a time; a second request just shows a toast and
        // returns.
        if (TaskManager.getInstance().isRunning()) {
            u7bd9u7aa7u6803u84dfu8d44.嬟鐦揬旻膐鍘穣村饣山忍("已有正在执行的任务");
            return;
        }
        showLoading("分镜中...");
        HashMap<String, String> params = new HashMap<>();
        // The request carries a fixed type "1" and the full script text.
        params.put("type", "1");
        params.put("text", text);
        AccountApi.post(this, "1034", params, new ResponseCallback() {
            @Override
            public void onSuccess(String json) {
                hideLoading();
                // Loading is hidden before the finishing check so the dialog is dismissed even if
                // the screen is closing.
                if (isFinishing()) return;

                // The anonymous TypeToken subclass keeps the generic element type so Gson can
                // build StoryboardBean items.
                Type listType = new com.google.gson.reflect.TypeToken<BaseNetListBean2<StoryboardBean>>() {
                }.getType();
                BaseNetListBean2<StoryboardBean> listBean = GsonUtils.buildGson().fromJson(json, listType);
                // Without the styles (they failed to load) no painting style is sent.
                StoryboardActivity.launch(CartoonTweetActivity.this, text, listBean.getData(),
                        styleAdapter == null ? null : styleAdapter.getSelectedStyle(), StoryboardActivity.aiOneKeyMakeType);
                UmengUtil.useEventMapUserUse(LocalUserStore.EVENT_AI_CLIP, "成功", TITLE_TEXT);
            }

            @Override
            public void onFailed(String msg) {
                hideLoading();
                showToast(msg);
                UmengUtil.useEventMapUserUse("-1", LocalUserStore.EVENT_AI_CLIP, msg, TITLE_TEXT);
            }

            @Override
            public void onFailed(String msg, List<String> failureBody) {
                hideLoading();
                // 检查敏感词
                if (failureBody != null && !failureBody.isEmpty()) {
                    try {
                        showToast("敏感词：" + failureBody.get(0));
                        Utils.illegalMessageCode(failureBody, getBinding().scriptEdit, getBinding().scriptEdit.getText().toString());
                        UmengUtil.useEventMapUserUse("-1", LocalUserStore.EVENT_AI_CLIP, "敏感词" + failureBody.get(0), TITLE_TEXT);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void openCopywriting(View v) {
        Intent intent = new Intent(this, AICopyGenerationActivity.class);
        intent.putExtra("key_type", "AI一键成片-AI写文案");
        // Launching through activityLauncher routes the returned script back to the callback
        // registered in initView.
        activityLauncher.launch(intent);
    }

    private void openDubbingSelect(View v) {
        Intent intent = new Intent(this, SelectDubbingActivity.class);
        startActivity(intent);
    }

    private void openDubbingSelectFromButton(View v) {
        Intent intent = new Intent(this, SelectDubbingActivity.class);
        startActivity(intent);
    }

    private void openBgmSelect(View v) {
        Intent intent = new Intent(this, SelectBgmActivity.class);
        startActivity(intent);
    }

    private void openVideoSettings(View v) {
        Intent intent = new Intent(this, VideoSettingActivity.class);
        startActivity(intent);
    }

    private void confirmClearText(View v) {
        Utils.showTip(this, "是否要清空文本？", "取消", "清空", new ItemsClickListener() {
            @Override
            public void onItemsClick(int result) {
                // Only result 1 clears the text; any other result leaves it unchanged.
                if (result == 1) {
                    getBinding().scriptEdit.setText("");
                }
            }
        });
    }

    private void onGenerateClick(View v) {
        // Checks run in a fixed order: login first, then empty text, then VIP, and each failure
        // stops before any network call.
        if (!LocalUserStore.getInstance().isLogin()) {
            Utils.goLogin(this);
            return;
        }
        String text = getBinding().scriptEdit.getText().toString();
        if (StringUtil.isEmpty(text)) {
            showToast("请输入文案");
            return;
        }
        if (LocalUserStore.getInstance().isVip()) {
            // Non-VIP users are sent to the VIP center instead and no request is made.
            generateStoryboard(text);
        } else {
            Utils.goVipCenter(this, 0);
            showToast("请先开通超级会员");
        }
    }
}

/*
 * Lets the user pick one option from a horizontal list and one tone from a three-column grid,
 * optionally typing custom tone text, and returns the choice to the caller. initView reads the
 * saved indexes from SPUtils, builds both OptionAdapter lists from resource arrays and marks the
 * saved entries selected. The two click listeners write each new selection to SPUtils at once and
 * move the select flag from the previous index to the new one. Saving reads the current indexes
 * back, checks the tone text and sends the option's change type and the tone as string extras with
 * RESULT_SAVED.
 */
package com.zenlenia.deepznms.activity.creater;

import android.content.Intent;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.gyf.immersionbar.ImmersionBar;
import com.hwangjr.rxbus.RxBus;
import com.zenlenia.deepznms.BaseActivity;
import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.adapter.rv.OptionAdapter;
import com.zenlenia.deepznms.network.bean.OriginalExtraInfo;
import com.zenlenia.deepznms.view.ActivityView;
import com.zenlenia.deepznms.utils.SPUtils;
import com.zenlenia.deepznms.utils.StringUtil;
import com.zenlenia.deepznms.utils.Utils;
import com.zenlenia.deepznms.widget.ChineseNumberEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 高级设置界面
 */
public class OriginalSetActivity extends BaseActivity implements ActivityView {
    /**
     * 保存成功的回调码
     */
    public static final int RESULT_SAVED = 1;
    /**
     * 根部局
     */
    private LinearLayout rootLayout;
    /**
     * 标题
     */
    private TextView titleTv;
    /**
     * 返回
     */
    private ImageView backImage;
    /**
     * 音色列表
     */
    private RecyclerView toneRecyclerView;
    /**
     * 其他功能列表
     */
    private RecyclerView extraRecyclerView;
    /**
     * 其他功能列表适配器
     */
    OptionAdapter extraAdapter;
    /**
     * 音色列表适配器
     */
    OptionAdapter toneAdapter;
    /**
     * 自定义输入布局
     */
    private ConstraintLayout customLayout;
    /**
     * 自定义输入框
     */
    private ChineseNumberEditText customEdit;
    /**
     * 自定义输入框字符统计
     */
    private TextView sizeTv;
    /**
     * 保存
     */
    private TextView saveTv;

    /**
     * 已保存的类型
     */
    private int originalType = 1;
    /**
     * 上一次选中的类型
     */
    private int lastOriginalType = 1;
    /**
     * 选中的类型
     */
    private int selectedOriginalType = 1;
    /**
     * 已保存的音色
     */
    private int savedTone = 0;
    /**
     * 上一次的选择
     */
    private int lastTone = 0;
    /**
     * 当前选中的音色
     */
    private int currentTone = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_original_set;
    }

    private void bindViews(View view) {
        rootLayout = view.findViewById(R.id.m_root_ll);
        titleTv = view.findViewById(R.id.m_title_tv);
        toneRecyclerView = view.findViewById(R.id.original_tone_rv);
        extraRecyclerView = view.findViewById(R.id.original_extra_rv);
        customLayout = view.findViewById(R.id.custom_cl);
        customEdit = view.findViewById(R.id.custom_et);
        backImage = view.findViewById(R.id.m_back_iv);
        saveTv = view.findViewById(R.id.m_save_tv);
        sizeTv = view.findViewById(R.id.m_size_tv);

        // Both buttons go through handleClick, which tells them apart by view id.
        backImage.setOnClickListener(this::onBackClick);
        saveTv.setOnClickListener(this::onSaveClick);
    }

    private void onBackClick(View view) {
        handleClick(view);
    }

    private void onSaveClick(View view) {
        handleClick(view);
    }

    private void handleClick(View view) {
        Intent intent = new Intent();
        final int viewID = view.getId();
        if (viewID == R.id.m_back_iv) {
            // Back only finishes and sets no result data, but any selection clicked earlier is
            // already stored in SPUtils and stays stored.
            finish();
        } else if (viewID == R.id.m_save_tv) {
            String tone;
            // Position 5 in the tone grid takes its text from customEdit. Any other position uses
            // that grid item's label, e.g. currentTone 2 sends the third tone label.
            if (currentTone == 5) {
                tone = customEdit.getText().toString();
            } else {
                tone = toneAdapter.getItem(currentTone).getExtraText();
            }
            // An empty tone, such as position 5 with nothing typed, shows a toast and returns, so
            // the screen stays open and no result is set.
            if (StringUtil.isEmpty(tone)) {
                showToast("请输入自定义类型");
                return;
            }
            // The change type comes from the int resource array at the selected option's index and
            // is sent as a String, e.g. 3 becomes "3".
            intent.putExtra("changeType", String.valueOf(extraAdapter.getItem(selectedOriginalType).getChangeType()));
            intent.putExtra("tone", tone);
            setResult(RESULT_SAVED, intent);
            finish();
        }
    }

    @Override
    protected void initView() {
        // Views are looked up from the decor view, so bindViews must run before any later step
        // here touches a view field.
        bindViews(getWindow().getDecorView());
        // ImmersionBar pads the title bar under the status bar and resizes the window when the
        // keyboard opens, which keeps the custom input reachable.
        ImmersionBar.with(this)
                .titleBar(rootLayout)
                .statusBarDarkFont(false)
                .navigationBarDarkIcon(false)
                .keyboardEnable(true)
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .init();
        RxBus.get()
                .register(this);

        titleTv.setText("高级设置");
        // SPUtils returns an Object that is cast to int. With nothing stored, the option defaults
        // to index 1 and the tone to index 0. Both indexes are later passed to getItem, so they
        // must be valid positions in the lists built below.
        originalType = (int) SPUtils.get("original_type", 1);
        savedTone = (int) SPUtils.get("original_tone", 0);
        lastTone = savedTone;
        lastOriginalType = originalType;
        // 保存时使用已保存的选择，直到用户重新选择
        currentTone = savedTone;
        selectedOriginalType = originalType;
        extraRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        extraRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each option gets a 5 dp gap on its right side only, converted to pixels by
                // Utils.dip2px.
                outRect.set(0, 0, Utils.dip2px(OriginalSetActivity.this, 5.0F), 0);
            }
        });
        List<OriginalExtraInfo> extraList = new ArrayList<>();
        String[] extraTextList = getResources().getStringArray(R.array.original_extra_function_text_list);
        // The text and type arrays are read by the same index, so the int array needs at least as
        // many entries as the text array or the loop throws.
        int[] changeTypeList = getResources().getIntArray(R.array.original_extra_function_type_list);
        int count = extraTextList.length;
        for (int i = 0; i < count; i++) {
            OriginalExtraInfo extraInfo = new OriginalExtraInfo();
            extraInfo.setExtraText(extraTextList[i]);
            extraInfo.setChangeType(changeTypeList[i]);
            // Only the entry at the saved index starts selected. If that index is outside the
            // list, no item starts highlighted.
            extraInfo.setSelect(i == originalType);
            extraList.add(extraInfo);
        }
        extraAdapter = new OptionAdapter();
        extraAdapter.setOnItemClickListener(typeListener);
        extraAdapter.setList(extraList);
        extraRecyclerView.setAdapter(extraAdapter);

        toneRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        toneRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Grid cells get 7 dp of space on the right and 8 dp below.
                outRect.set(0, 0, Utils.dip2px(OriginalSetActivity.this, 7.0F), Utils.dip2px(OriginalSetActivity.this, 8.0F));
            }
        });
        List<OriginalExtraInfo> toneList = new ArrayList<>();
        String[] toneTextList = getResources().getStringArray(R.array.original_tone_function_text_list);
        count = toneTextList.length;
        for (int i = 0; i < count; i++) {
            OriginalExtraInfo toneInfo = new OriginalExtraInfo();
            toneInfo.setExtraText(toneTextList[i]);
            // Tone items get only text and a select flag; their change type is never set.
            toneInfo.setSelect(i == savedTone);
            toneList.add(toneInfo);
        }
        // At start, the custom input is shown only when the saved tone is position 5.
        if (lastTone == 5) {
            customLayout.setVisibility(View.VISIBLE);
        } else {
            customLayout.setVisibility(View.GONE);
        }
        toneAdapter = new OptionAdapter();
        toneAdapter.setOnItemClickListener(toneListener);
        toneAdapter.setList(toneList);
        toneRecyclerView.setAdapter(toneAdapter);
        customEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter reads the whole field length after each change, e.g. "7/20" after
                // seven characters. It only displays the count.
                sizeTv.setText(customEdit.getText().length() + "/20");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    OnItemClickListener typeListener = new OnItemClickListener() {
        @Override
        public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
            // Clicking the option that is already selected does nothing. Otherwise the new index
            // is written to SPUtils at once, so it is kept even if the user backs out.
            if (position != lastOriginalType) {
                selectedOriginalType = position;
                SPUtils.put("original_type", position);
                OriginalExtraInfo currentExtra = (OriginalExtraInfo) adapter.getItem(position);
                // lastOriginalType still holds the previous index here. It is updated only after
                // the flags are swapped, so the assignment must stay last.
                OriginalExtraInfo lastExtra = (OriginalExtraInfo) adapter.getItem(lastOriginalType);
                currentExtra.setSelect(true);
                lastExtra.setSelect(false);
                // notifyDataSetChanged redraws every item, which updates both the old and the new
                // highlight.
                adapter.notifyDataSetChanged();
                lastOriginalType = position;
            }
        }
    };

    OnItemClickListener toneListener = new OnItemClickListener() {
        @Override
        public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
            // Visibility is set before the same-position check, so tapping position 5 again still
            // shows the custom input.
            if (position == 5) {
                customLayout.setVisibility(View.VISIBLE);
            } else {
                customLayout.setVisibility(View.GONE);
            }
            if (position != lastTone) {
                currentTone = position;
                SPUtils.put("original_tone", position);
                OriginalExtraInfo currentExtra = (OriginalExtraInfo) adapter.getItem(position);
                // This is the same swap as in the option list: deselect the item at lastTone,
                // select the new one, then record it as lastTone.
                OriginalExtraInfo lastExtra = (OriginalExtraInfo) adapter.getItem(lastTone);
                currentExtra.setSelect(true);
                lastExtra.setSelect(false);
                adapter.notifyDataSetChanged();
                lastTone = position;
            }
        }
    };
}

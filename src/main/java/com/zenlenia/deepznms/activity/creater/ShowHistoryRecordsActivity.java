/*
 * Shows one saved history record as Markdown and lets the user open it again. initView reads the
 * record id from the Intent and observes that database row as LiveData. Each non-null update
 * renders the content with Markwon and keeps the raw text in recordContent. The button hands that
 * text to HistoryManager unless the text view reports that it is still streaming.
 */
package com.zenlenia.deepznms.activity.creater;

import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.zenlenia.deepznms.BaseActivity;
import com.zenlenia.deepznms.BaseApplication;
import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.data.HistoryManager;
import com.zenlenia.deepznms.db.AppDatabase;
import com.zenlenia.deepznms.db.entity.HistoryRecord;
import com.zenlenia.deepznms.view.ActivityView;
import com.zenlenia.deepznms.widget.StreamEditText;

import io.noties.markwon.Markwon;
import io.noties.markwon.image.glide.GlideImagesPlugin;

/**
 * 显示历史记录
 */
public class ShowHistoryRecordsActivity extends BaseActivity implements ActivityView {

    /**
     * Read with getIntExtra, so senders must store an int; a missing value gives -1 and nothing is
     * loaded.
     */
    public static final String EXTRA_RECORD_KEY = "KEY_SHOW_HISTORY_RECORD";

    private LinearLayout rootLayout;

    private StreamEditText historyText;

    private Button showButton;
    /**
     * Raw Markdown of the loaded record, replaced on every observed change; it is what the button
     * passes on.
     */
    String recordContent;

    private TextView m_title_tv;

    private Markwon markwon = null;

    private ImageView m_back_iv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_history_records;
    }

    private void bindViews(View view) {
        rootLayout = view.findViewById(R.id.m_root_ll);
        historyText = view.findViewById(R.id.show_history_records_text);
        showButton = view.findViewById(R.id.show_history_records_btn);
        m_title_tv = view.findViewById(R.id.m_title_tv);
        m_back_iv = view.findViewById(R.id.m_back_iv);
        m_back_iv.setOnClickListener(v -> onBackClick(v));
        showButton.setOnClickListener(v -> onButtonClick(v));
    }

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        m_title_tv.setText("历史记录");
        ImmersionBar.with(this)
                .titleBar(rootLayout)
                .statusBarDarkFont(false)
                .navigationBarDarkIcon(false)
                .keyboardEnable(true)
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .init();

        // Builds the renderer with Glide image plugins so image links in the Markdown can load
        // inside the text view.
        markwon = Markwon.builder(BaseApplication.getInstance()).usePlugin(GlideImagesPlugin.create(BaseApplication.getInstance()))
                .usePlugin(GlideImagesPlugin.create(Glide.with(this)))
                .build();

        // The int extra is widened to long for the database lookup.
        long id = getIntent().getIntExtra(EXTRA_RECORD_KEY, -1);
        if (id != -1) {
            // observe ties updates to this activity's lifecycle, so a later change to the row
            // renders the text again.
            AppDatabase.getDatabase().getRecordById(id)
                    .observe(this, new Observer<HistoryRecord>() {
                        @Override
                        public void onChanged(HistoryRecord record) {
                            // A null record, such as an id with no row, leaves the view empty and
                            // recordContent unchanged.
                            if (record != null) {
                                markwon.setMarkdown(historyText, record.content);
                                recordContent = record.content;
                            }
                        }
                    });
        }
    }

    private void onButtonClick(View view) {
        handleClick(view);
    }

    private void onBackClick(View view) {
        handleClick(view);
    }

    private void handleClick(View view) {
        int id = view.getId();
        // The back icon and the button share this handler and are told apart by view id.
        if (id == R.id.m_back_iv) {
            finish();
        } else if (id == R.id.show_history_records_btn) {
            // Opening is refused while text is still streaming. recordContent stays null until the
            // record has loaded.
            if(historyText.isStreaming()){
                showToast("思考中，请稍后尝试");
            }
            else{
                HistoryManager.getInstance().openRecord(this, recordContent);
            }
        }
    }

}

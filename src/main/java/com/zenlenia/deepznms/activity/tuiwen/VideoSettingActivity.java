/*
 * Edits two settings kept in CommonSetting: the subtitle switch and the video ratio. The ratio is
 * picked from DataManager's ratio list in a single-choice list. Picking one stores its position
 * and posts a "srt" refresh event, and the screen stays open.
 */
package com.zenlenia.deepznms.activity.tuiwen;

import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import com.hwangjr.rxbus.RxBus;
import com.zenlenia.deepznms.BaseActivity;
import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.data.DataManager;
import com.zenlenia.deepznms.event.RefreshEvent;
import com.zenlenia.deepznms.network.bean.TextBean;
import com.zenlenia.deepznms.utils.CommonSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * Video settings: subtitles on/off and the picture ratio; a picked ratio is stored and posted as
 * "srt".
 */
public class VideoSettingActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_setting;
    }

    @Override
    protected void initView() {
        setTitleText("视频设置");
        initBackButton();
        CheckBox srtBox = findViewById(R.id.m_srt_cb);
        srtBox.setChecked(CommonSetting.instance().getIsSrt());
        // A toggle only writes the setting; unlike a ratio pick, it posts no event.
        srtBox.setOnCheckedChangeListener((buttonView, isChecked) -> CommonSetting.instance().setIsSrt(isChecked));
        List<String> titles = new ArrayList<>();
        for (TextBean ratio : DataManager.getInstance().getVideoRatios()) {
            titles.add(ratio.title);
        }
        ListView listView = findViewById(R.id.m_list_lv);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, titles));
        // The stored value is an index into the titles built above, so it stays correct only while
        // the ratio list keeps its order.
        listView.setItemChecked(CommonSetting.instance().getVideoRadioPosition(), true);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            CommonSetting.instance().setVideoRadioPosition(position);
            RxBus.get().post("refresh", new RefreshEvent("srt"));
        });
    }
}

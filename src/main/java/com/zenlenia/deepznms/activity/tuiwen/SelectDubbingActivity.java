/*
 * Lists the voices AnchorManager holds by their anchor names and starts the speed bar at the
 * stored speed. Tapping a voice stores it as current together with the bar's present value, posts
 * an "anchor" refresh event and closes. A speed change is therefore kept only when a voice is
 * tapped afterwards.
 */
package com.zenlenia.deepznms.activity.tuiwen;

import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SeekBar;

import com.hwangjr.rxbus.RxBus;
import com.zenlenia.deepznms.BaseActivity;
import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.event.RefreshEvent;
import com.zenlenia.deepznms.tts.Anchor;
import com.zenlenia.deepznms.tts.AnchorManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the dubbing voice and its speed; the choice is stored in AnchorManager and posted as
 * "anchor".
 */
public class SelectDubbingActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_dubbing;
    }

    @Override
    protected void initView() {
        setTitleText("选择配音");
        initBackButton();
        AnchorManager manager = AnchorManager.instance();
        SeekBar speedBar = findViewById(R.id.m_speed_sb);
        // The stored speed is used as the bar's progress directly, with no scaling; the same raw
        // value is written back on a tap.
        speedBar.setProgress(manager.getAnchorSpeed());
        List<Anchor> anchors = manager.getAnchors();
        List<String> names = new ArrayList<>();
        for (Anchor anchor : anchors) {
            // Names are added in the same order as anchors, so a row's position picks its Anchor.
            names.add(anchor.getDetail().getAnchor().getName());
        }
        ListView listView = findViewById(R.id.m_list_lv);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            manager.setCurrentAnchor(anchors.get(position));
            manager.setAnchorSpeed(speedBar.getProgress());
            RxBus.get().post("refresh", new RefreshEvent("anchor"));
            finish();
        });
    }
}

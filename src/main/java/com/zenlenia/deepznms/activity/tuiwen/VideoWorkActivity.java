/*
 * Plays one finished video work, passed as a serialized WorkTaskBean extra, and shows its task
 * name as the title. The start helper is what puts that "work" extra in place, and initView
 * requires it.
 */
package com.zenlenia.deepznms.activity.tuiwen;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.VideoView;

import com.zenlenia.deepznms.BaseActivity;
import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.network.bean.WorkTaskBean;

/**
 * One finished video work: its name as the title, its video playing.
 */
public class VideoWorkActivity extends BaseActivity {

    public static void start(Context context, WorkTaskBean work) {
        context.startActivity(new Intent(context, VideoWorkActivity.class).putExtra("work", work));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_work;
    }

    @Override
    protected void initView() {
        WorkTaskBean work = (WorkTaskBean) getIntent().getSerializableExtra("work");
        setTitleText(work.getTaskName());
        initBackButton();
        VideoView videoView = findViewById(R.id.m_video_vv);
        videoView.setVideoURI(Uri.parse(work.getVideoUrl()));
        // Playback starts at once; no media controller is attached here.
        videoView.start();
    }
}

package com.zenlenia.deepznms.activity.tuiwen;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.activity.BaseVBActivity;
import com.zenlenia.deepznms.utils.Utils;

/**
 * Base of the video-detail screens: T is the player type, VB the view binding (inflated by
 * BaseVBActivity). The subclass supplies the player and its options; initVideoPlayer applies them.
 */
public abstract class GSYBaseBVActivityDetail<T extends StandardGSYVideoPlayer, VB extends ViewBinding> extends BaseVBActivity<VB> {

    /** Status-bar set-up of the header bar. */
    protected void initHeaderBar(View headerBar) {
        Utils.setStatusBar(this, headerBar);
    }

    /** The header's title text (id m_title_tv). */
    protected void setTitleText(String title) {
        ((TextView) findViewById(R.id.m_title_tv)).setText(title);
    }

    public abstract GSYVideoOptionBuilder getVideoOptionBuilder();

    public abstract T getVideoPlayer();

    public void initVideoPlayer() {
        getVideoOptionBuilder().build(getVideoPlayer());
    }

    public boolean isFullScreenEnabled() {
        return true;
    }

    /** Hook run when the screen is destroyed. */
    public void releaseVideo() {
    }

    @Override
    protected void onDestroy() {
        releaseVideo();
        super.onDestroy();
    }
}

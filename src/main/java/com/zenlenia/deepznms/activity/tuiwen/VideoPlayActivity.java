/*
 * Plays one example video described by a VideoExampleBean that is passed in through the launching
 * Intent, and offers a button that opens CartoonTweetActivity for that example. initView reads the
 * bean, sets the title and a Glide-loaded cover, and configures the player. It then starts the
 * deferred size fit and calls initVideoPlayer. The url and cover set there are what
 * getVideoOptionBuilder hands back, so initView must assign them first.
 */
package com.zenlenia.deepznms.activity.tuiwen;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.hwangjr.rxbus.RxBus;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.zenlenia.deepznms.network.bean.VideoExampleBean;
import com.zenlenia.deepznms.databinding.ActivityVideoPlayBinding;
import debug.log.util.LogUtils;
import com.zenlenia.deepznms.utils.Utils;
import com.zenlenia.deepznms.video.SampleCoverVideo;

public class VideoPlayActivity extends GSYBaseBVActivityDetail<StandardGSYVideoPlayer, ActivityVideoPlayBinding> {

    /**
     * One cover view is shared by the player's thumbnail and the option builder, so both show the
     * same image.
     */
    private ImageView coverImageView;
    SampleCoverVideo videoPlayer;

    private VideoExampleBean videoBean;
    private String videoUrl;
    /**
     * Filled only when the deferred resize runs, not at creation.
     */
    private int videoWidth;
    private int videoHeight;

    /**
     * Fits the player to the video's aspect ratio by resizing its layout params after a 600 ms
     * delay.
     */
    private void adjustPlayerSize() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Posting to the player's queue runs the measurement after layout, so getWidth and
                // getHeight are not zero.
                videoPlayer.post(new Runnable() {
                    @Override
                    public void run() {
                        // 假设mVideoWidth和mVideoHeight是视频文件的原始宽高
                        int[] sizes = Utils.getVideoWidthHeight(videoUrl);
                        videoWidth = sizes[0];
                        videoHeight = sizes[1];

                        LogUtils.log("mVideoWidth = " + videoWidth);
                        LogUtils.log("mVideoHeight = " + videoHeight);

                        // The smaller ratio keeps the whole frame inside the player; for a
                        // 1080x600 player and a 1920x1080 video the scale is about 0.5556, giving
                        // 1066x600.
                        double scale = Math.min((double) videoPlayer.getWidth() / videoWidth, (double) videoPlayer.getHeight() / videoHeight);
                        float cutWidth = (int) (videoWidth * scale);
                        float cutHeight = (int) (videoHeight * scale);
                        LogUtils.log("cutWidth = " + cutWidth +";cutHeight = "+ cutHeight);
                        // This cast requires the player's parent to be a ConstraintLayout.
                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) videoPlayer.getLayoutParams();
                        params.width = (int) cutWidth;
                        params.height = (int) cutHeight;
                        videoPlayer.setLayoutParams(params);
                    }
                });
            }
        }, 600);

    }

    /**
     * The bean goes under "key", which initView reads back as a Parcelable.
     */
    public static void launch(Context context, VideoExampleBean style) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("key", style);
        context.startActivity(intent);
    }

    private void openCartoonTweet(View view) {
        Intent intent = new Intent(VideoPlayActivity.this, CartoonTweetActivity.class);
        // Passes the style id and example text of the current bean to the next screen.
        intent.putExtra("key", videoBean.getStyle_id());
        intent.putExtra("key2", videoBean.getExample_text());
        startActivity(intent);
    }

    private void closeActivity(View view) {
        finish();
    }

    @Override
    protected void initView() {

        initHeaderBar(getBinding().header.headerBar);

        //注册时使用到
        RxBus.get().register(this);

        // With no bean the screen shows a toast and closes before any player setup, so the player
        // fields stay unset.
        videoBean = getIntent().getParcelableExtra("key");
        if (videoBean != null) {

            videoUrl = videoBean.getVideo_url();

        } else {
            showToast("数据异常");
            finish();
            return;
        }
        setTitleText(videoBean.getResource_name());
        videoPlayer = getBinding().videoView;
        coverImageView = new ImageView(VideoPlayActivity.this);
        coverImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(VideoPlayActivity.this)
                .load(videoBean.getCover_url()).into(coverImageView);
        videoPlayer.setThumbImageView(coverImageView);
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.GONE);
        // This is a static call, so the display type is not tied to this player instance.
        GSYVideoType.setShowType(0);
        // The resize is deferred, so it finishes after initVideoPlayer has run.
        adjustPlayerSize();
        initVideoPlayer();

        getBinding().openButton.setOnClickListener(v -> openCartoonTweet(v));

        getBinding().header.closeButton.setOnClickListener(v -> closeActivity(v));
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }


    @Override
    public GSYVideoOptionBuilder getVideoOptionBuilder() {
        LogUtils.log("videoUrl = " + videoUrl);

        return new GSYVideoOptionBuilder()
                .setThumbImageView(coverImageView)
                .setUrl(videoUrl)
                .setCacheWithPlay(true)
                .setIsTouchWiget(true)
                .setAutoFullWithSize(true)
                .setRotateViewAuto(true)
                .setLockLand(false)
                .setShowFullAnimation(true)
                .setNeedLockFull(true)
                .setNeedOrientationUtils(false)
                .setSeekRatio(1);
    }

    @Override
    public StandardGSYVideoPlayer getVideoPlayer() {
        return videoPlayer;
    }

    @Override
    public void initVideoPlayer() {
        super.initVideoPlayer();
    }

    @Override
    public boolean isFullScreenEnabled() {
        return false;
    }

    @Override
    public void releaseVideo() {

    }


}

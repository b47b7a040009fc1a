package com.zenlenia.deepznms.activity.tuiwen;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewbinding.ViewBinding;

import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.zenlenia.baseutils.util.ToastUtil;
import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.utils.Utils;

import java.lang.reflect.ParameterizedType;

/**
 * Base of the video-detail screens: T is the player type, VB the view binding (second type
 * argument), inflated through its static inflate(LayoutInflater) before initView runs. The
 * subclass supplies the player and its options; initVideoPlayer applies them.
 */
public abstract class GSYBaseBVActivityDetail<T extends StandardGSYVideoPlayer, VB extends ViewBinding> extends FragmentActivity {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private VB binding;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class<?> bindingClass = (Class<?>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[1];
        try {
            binding = (VB) bindingClass.getMethod("inflate", LayoutInflater.class).invoke(null, getLayoutInflater());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot inflate " + bindingClass, e);
        }
        setContentView(binding.getRoot());
        initView();
    }

    protected abstract void initView();

    public VB getBinding() {
        return binding;
    }

    /** Status-bar set-up of the header bar. */
    protected void setPlayerView(View headerBar) {
        Utils.setStatusBar(this, headerBar);
    }

    /** The header's title text (id m_title_tv). */
    protected void setTitleText(String title) {
        ((TextView) findViewById(R.id.m_title_tv)).setText(title);
    }

    public void showToast(String msg) {
        ToastUtil.show(this, msg);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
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
        handler.removeCallbacksAndMessages(null);
        releaseVideo();
        super.onDestroy();
    }
}

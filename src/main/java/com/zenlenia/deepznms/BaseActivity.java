package com.zenlenia.deepznms;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zenlenia.baseutils.util.ToastUtil;
import com.zenlenia.deepznms.dialog.LoadingDialog;
import com.zenlenia.deepznms.utils.Utils;

/**
 * Base of the layout-based screens: sets the layout, then lets the subclass bind its views in
 * initView. Holds the loading dialog and a main-thread handler for delayed work.
 */
public abstract class BaseActivity extends FragmentActivity {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    /** May be called from request callbacks; the toast is shown on the main thread. */
    public void showToast(String msg) {
        runOnUiThread(() -> ToastUtil.show(this, msg));
    }

    public void showToast(int resId) {
        runOnUiThread(() -> ToastUtil.showRes(this, resId));
    }

    public void showLoading(String message) {
        hideLoading();
        loadingDialog = new LoadingDialog(this, message);
        loadingDialog.showDialog();
    }

    /** Does nothing when no loading dialog shows. */
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.hideDialog();
            loadingDialog = null;
        }
    }

    /** Status-bar set-up for the screen's title root. */
    protected void initImmersionBarView(View root) {
        Utils.setStatusBar(this, root);
    }

    protected void initTitleImmersionBarView(View titleRoot) {
        Utils.setStatusBar(this, titleRoot);
    }

    /** The title bar's back view closes the screen. */
    protected void initBackButton() {
        findViewById(R.id.m_back_iv).setOnClickListener(v -> finish());
    }

    protected void setTitleText(String title) {
        ((TextView) findViewById(R.id.m_title_tv)).setText(title);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    /** Drops the work still waiting on the handler (requests started through postDelayed). */
    protected void cancelRequests() {
        handler.removeCallbacksAndMessages(null);
    }

    protected void showError(String msg) {
        showToast(msg);
    }

    @Override
    protected void onDestroy() {
        cancelRequests();
        hideLoading();
        super.onDestroy();
    }
}

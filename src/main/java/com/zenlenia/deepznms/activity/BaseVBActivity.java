/*
 * Builds each screen's content from its generated view binding: onCreate finds the binding class
 * among the subclass's type arguments, calls its static inflate by reflection, sets the binding's
 * root as the content view and only then calls initView, so getBinding is set from initView on. A
 * main-thread handler carries delayed work, and at most one loading dialog is held; release, run
 * from onDestroy, clears both.
 */
package com.zenlenia.deepznms.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.viewbinding.ViewBinding;

import com.zenlenia.baseutils.util.ToastUtil;
import com.zenlenia.deepznms.dialog.LoadingDialog;
import com.zenlenia.deepznms.utils.Utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Base of the view-binding screens. The binding class is the subclass's type argument that is a
 * ViewBinding (GSYBaseBVActivityDetail puts the player type first); its static
 * inflate(LayoutInflater) makes the content view before initView runs.
 */
public abstract class BaseVBActivity<VB extends ViewBinding> extends FragmentActivity {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private LoadingDialog loadingDialog;
    private VB binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = inflateBinding();
        setContentView(binding.getRoot());
        initView();
    }

    @SuppressWarnings("unchecked")
    private VB inflateBinding() {
        // Only the direct superclass's type arguments are searched, and the first one that is a
        // class implementing ViewBinding is used, whatever its position; a type variable argument
        // is skipped.
        for (Type argument : ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()) {
            if (argument instanceof Class && ViewBinding.class.isAssignableFrom((Class<?>) argument)) {
                try {
                    // inflate is static, hence the null receiver; the activity's own inflater is
                    // passed to it.
                    return (VB) ((Class<?>) argument).getMethod("inflate", LayoutInflater.class).invoke(null, getLayoutInflater());
                } catch (ReflectiveOperationException e) {
                    // Failures such as a missing public inflate(LayoutInflater) are rethrown
                    // unchecked and end onCreate.
                    throw new IllegalStateException("cannot inflate " + argument, e);
                }
            }
        }
        throw new IllegalStateException("no view binding in " + getClass().getGenericSuperclass());
    }

    protected abstract void initView();

    public VB getBinding() {
        return binding;
    }

    protected void initImmersionBar(View titleLayout) {
        Utils.setStatusBar(this, titleLayout);
    }

    /** The back view closes the screen. */
    protected void initTitleBar(View backView) {
        backView.setOnClickListener(v -> finish());
    }

    public void showToast(String msg) {
        runOnUiThread(() -> ToastUtil.show(this, msg));
    }

    /** A longer server message, shown for longer than a toast. */
    public void showMessage(String msg) {
        runOnUiThread(() -> Toast.makeText(this, msg, Toast.LENGTH_LONG).show());
    }

    public void showLoading(String message) {
        // A dialog already showing is hidden first, so only the newest one is kept.
        hideLoading();
        loadingDialog = new LoadingDialog(this, message);
        loadingDialog.showDialog();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.hideDialog();
            loadingDialog = null;
        }
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    /** Frees the loading dialog and the delayed work. */
    protected void release() {
        // A null token removes every callback and message still pending on this handler.
        handler.removeCallbacksAndMessages(null);
        hideLoading();
    }

    @Override
    protected void onDestroy() {
        release();
        super.onDestroy();
    }
}

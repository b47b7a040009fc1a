package com.zenlenia.deepznms.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.zenlenia.deepznms.R;

/**
 * Spinner with a message that the user cannot dismiss.
 */
public class LoadingDialog extends Dialog {

    private final Activity activity;

    public LoadingDialog(Activity activity, String message) {
        super(activity, R.style.DialogStyle);
        this.activity = activity;
        setContentView(R.layout.dialog_loading);
        ((TextView) findViewById(R.id.message_tv)).setText(message);
        setCancelable(false);
    }

    public void showDialog() {
        if (!activity.isFinishing()) {
            show();
        }
    }

    /** Safe when nothing shows or the activity is going away. */
    public void hideDialog() {
        if (isShowing() && !activity.isDestroyed()) {
            dismiss();
        }
    }
}

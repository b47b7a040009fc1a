package com.zenlenia.deepznms.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenlenia.deepznms.R;

/**
 * Message dialog with an optional progress bar and one button; the button fires onConfirm,
 * cancelling the dialog fires onCancel.
 */
public class DialogCallback extends Dialog {

    public interface Listener {
        void onConfirm();

        void onCancel();
    }

    private final Listener listener;

    public DialogCallback(Context context, Listener listener) {
        super(context, R.style.DialogStyle);
        this.listener = listener;
        setContentView(R.layout.dialog_progress);
        setOnCancelListener(dialog -> listener.onCancel());
    }

    public void show(String message, String buttonText) {
        ((TextView) findViewById(R.id.message_tv)).setText(message);
        TextView button = findViewById(R.id.confirm_tv);
        button.setText(buttonText);
        button.setOnClickListener(v -> {
            dismiss();
            listener.onConfirm();
        });
        show();
    }

    /** 0 = progress dialog; any other style shows the message only. */
    public void setStyle(int style) {
        findViewById(R.id.progress_bar).setVisibility(style == 0 ? View.VISIBLE : View.GONE);
    }

    public void updateProgress(int max, int progress) {
        ProgressBar bar = findViewById(R.id.progress_bar);
        bar.setMax(max);
        bar.setProgress(progress);
    }
}

/*
 * Builds two-button message dialogs from dialog_confirm, with preset texts for a generic confirm,
 * a photo-source choice and an agreement prompt. Every public variant delegates to the private
 * show. That method fills in the message and button labels and wires each button to dismiss first,
 * then call its handler. The photo variant also builds the media picker intent exposed through
 * pickOneImage.
 */
package com.zenlenia.deepznms.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dmcbig.mediapicker.PickerActivity;
import com.zenlenia.deepznms.R;

/**
 * Message dialog with a cancel and a confirm button.
 */
public class ConfirmDialog {

    public interface OnConfirmListener {
        void onClick(Dialog dialog, View view);
    }

    /** Confirm / cancel reach the listener's onConfirm / onCancel. */
    public static void show(Context context, DialogCallback.Listener listener, String message) {
        // onCancel is reached only through the cancel button. Closing the dialog any other way
        // does not call the listener.
        show(context, message, "取消", "确定", (dialog, view) -> listener.onConfirm(),
                (dialog, view) -> listener.onCancel());
    }

    /** Photo source: the album opens the media picker for one image (requestCode 66). */
    public static void show(Activity activity) {
        // Passing null for onCancel makes cancel just dismiss. The picked image comes back in the
        // activity's onActivityResult with request code 66.
        show(activity, "请选择图片来源", "取消", "从相册选择",
                (dialog, view) -> activity.startActivityForResult(pickOneImage(activity), 66), null);
    }

    /** The media picker, for one image and no GIFs. */
    public static Intent pickOneImage(Context context) {
        Intent intent = new Intent(context, PickerActivity.class);
        intent.putExtra("select_mode", 100);
        intent.putExtra("max_select_count", 1);
        intent.putExtra("EXTRA_SHOW_GIF", false);
        return intent;
    }

    /** Agreement prompt: the listener runs when the user agrees. */
    public static void show(Activity activity, OnConfirmListener listener) {
        show(activity, "请阅读并同意《用户服务条款》和《隐私政策》", "不同意", "同意", listener, null);
    }

    private static void show(Context context, String message, String cancelText, String confirmText,
                             OnConfirmListener onConfirm, OnConfirmListener onCancel) {
        Dialog dialog = new Dialog(context, R.style.DialogStyle);
        dialog.setContentView(R.layout.dialog_confirm);
        ((TextView) dialog.findViewById(R.id.message_tv)).setText(message);
        TextView cancelView = dialog.findViewById(R.id.cancel_tv);
        cancelView.setText(cancelText);
        // The dialog is dismissed before the handler runs, so a handler that opens another dialog
        // or activity does not sit under this one.
        cancelView.setOnClickListener(v -> {
            dialog.dismiss();
            if (onCancel != null) {
                onCancel.onClick(dialog, v);
            }
        });
        TextView confirmView = dialog.findViewById(R.id.confirm_tv);
        confirmView.setText(confirmText);
        confirmView.setOnClickListener(v -> {
            dialog.dismiss();
            // onConfirm is called without a null check, so every caller must pass one; only
            // onCancel may be null.
            onConfirm.onClick(dialog, v);
        });
        dialog.show();
    }
}

/*
 * Dialog that shows a track's name and a background switch. On confirm it dismisses and reports
 * the switch state to a listener set separately. setTask fills in the name and may be called
 * before or after showing.
 */
package com.zenlenia.deepznms.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Switch;
import android.widget.TextView;

import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.callback.BackgroundSwitchListener;
import com.zenlenia.deepznms.task.DownloadTask;

/**
 * Confirms the chosen track; the switch says whether it becomes the background music.
 */
public class MusicConfirmDialog extends Dialog {

    private BackgroundSwitchListener listener;

    public MusicConfirmDialog(Activity activity) {
        super(activity, R.style.DialogStyle);
        setContentView(R.layout.dialog_music_confirm);
        Switch backgroundSwitch = findViewById(R.id.background_switch);
        // The switch is read when confirm is tapped, not earlier. With no listener set, confirm
        // only closes the dialog.
        findViewById(R.id.confirm_tv).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onBackgroundSwitch(backgroundSwitch.isChecked());
            }
        });
    }

    public void setTask(DownloadTask task) {
        ((TextView) findViewById(R.id.name_tv)).setText(task.name);
    }

    public void setOnBackgroundSwitchListener(BackgroundSwitchListener listener) {
        this.listener = listener;
    }
}

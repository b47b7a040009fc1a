/*
 * Sends command 1004 with the caller's mode through AccountApi and stores the answer's data.valid
 * flag in SPUtils under "version_valid", which isValid reads back. When data.update is true and
 * the activity is not finishing, it shows a ConfirmDialog with the offered version, and confirming
 * opens data.url with an ACTION_VIEW intent.
 */
package com.zenlenia.deepznms.versionupdate;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenlenia.deepznms.ai.AccountApi;
import com.zenlenia.deepznms.callback.ResponseCallback;
import com.zenlenia.deepznms.dialog.ConfirmDialog;
import com.zenlenia.deepznms.dialog.DialogCallback;
import com.zenlenia.deepznms.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Version check (command 1004; the server reads the running version from the request's base).
 * Whether this version may still run is kept from the last answer.
 */
public class VersionUpdater {

    private final Activity activity;

    public VersionUpdater(Activity activity) {
        this.activity = activity;
    }

    public boolean isValid() {
        // Defaults to true while nothing has been stored, so the version counts as valid until the
        // first answer arrives.
        return (boolean) SPUtils.get("version_valid", true);
    }

    public void checkUpdate(int mode) {
        Map<String, Object> param = new HashMap<>();
        param.put("mode", mode);
        AccountApi.post(activity, "1004", param, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject data = JSON.parseObject(result).getJSONObject("data");
                // The flag is stored before the dialog decision, so it is kept even when no update
                // is offered or the dialog is skipped.
                SPUtils.put("version_valid", data.getBooleanValue("valid"));
                // No dialog is attached to an activity whose window may already be going away.
                if (data.getBooleanValue("update") && !activity.isFinishing()) {
                    ConfirmDialog.show(activity, new DialogCallback.Listener() {
                        @Override
                        public void onConfirm() {
                            // The url is read from the captured answer only when the user
                            // confirms.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.getString("url"))));
                        }

                        @Override
                        public void onCancel() {
                        }
                    }, "发现新版本 " + data.getString("version") + "，是否更新？");
                }
            }
        });
    }
}

/*
 * Uploads a local picture through CloudClient and maps its UploadListener onto a ResponseCallback:
 * the public URL on success, the message on failure.
 */
package com.zenlenia.deepznms.data;

import android.content.Context;

import com.zenlenia.deepznms.callback.ResponseCallback;
import com.zenlenia.deepznms.cloud.CloudClient;
import com.zenlenia.deepznms.cloud.UploadListener;
import com.zenlenia.deepznms.utils.FileUtil;

/** Uploads a picture to the cloud as image/remoteName(+ its extension); onSuccess(public URL) on the main thread. */
public class FileUploader {

    public static FileUploader with(Context context) {
        return new FileUploader();
    }

    public void upload(Context context, String localPath, String remoteName, ResponseCallback callback) {
        // The extension comes from the local path. CloudClient drops the empty urlPrefix, so the
        // object key is image/ followed by this name.
        String name = remoteName + FileUtil.getExtensionNameFromUrl(localPath);
        CloudClient.from(context).upload(localPath, "image", name, "", "", new UploadListener() {
            @Override
            public void onResult(boolean success, String message, String result) {
                if (success) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(message);
                }
            }

            // Upload progress is ignored; only the final result is passed on.
            @Override
            public void onProgress(float progress) {
            }
        });
    }
}

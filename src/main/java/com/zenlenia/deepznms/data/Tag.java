/*
 * Wraps cloud payment, file download and upload calls, turning their listener results into
 * ResponseCallback or ChatConfig calls and showing failure messages in an AlertDialog. Two upload
 * variants first show a DialogCallback progress dialog, feed it progress on the UI thread, and
 * dismiss it when the result arrives. Their callbacks read the progressDialog field rather than a
 * local, so they act on whichever dialog was created most recently. Successful uploads store the
 * returned file name in CommonSetting.
 */
package com.zenlenia.deepznms.data;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.dialog.DialogCallback;
import com.zenlenia.deepznms.callback.ResponseCallback;
import com.zenlenia.deepznms.cloud.CloudService;
import com.zenlenia.deepznms.cloud.UploadListener;
import com.zenlenia.deepznms.cloud.CloudClient;
import com.zenlenia.deepznms.utils.CommonSetting;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

/**
 * Wraps cloud pay, download and upload calls. Every Context handed in is cast to Activity.
 */
public class Tag {
    static final int STATUS_NONE = 0;
    static final int STATUS_DONE = 2;
    static final int STATUS_PROGRESS = 1;
    Context context;
    /**
     * Set by each uploadWithDialog or uploadMediaAsset call and read later by that upload's
     * progress and result callbacks.
     */
    DialogCallback progressDialog;


    /**
     * The callback is told only of success; on failure the message is shown in a dialog and
     * responseCallback is never called.
     */
    void purchase(Context context, String productId, String title, ResponseCallback responseCallback) {
        CloudClient.from(context).pay(productId, title, "", new UploadListener() {

            @Override
            public void onResult(boolean success, String message, String result) {
                if (success) {
                    responseCallback.onSuccess(result);
                } else {
                    // Skips the dialog when the Activity is finishing, so no dialog is built on a
                    // window that is going away.
                    if (((Activity) context).isFinishing()) {
                        return;
                    }
                    new AlertDialog.Builder(context).setTitle(null).
                            setMessage(message).setPositiveButton(context.getString(R.string.OK), null).show();
                }
            }

            @Override
            public void onProgress(float progress) {

            }
        });

    }

    ;

    /**
     * A malformed URL is reported through onError right away, before any download starts. Download
     * progress is ignored.
     */
    void downloadFile(String strUrl, String dir, String fileName, ChatConfig callback) {
        try {
            CloudService.getInstance().download(new URL(strUrl), dir, fileName, new CloudService.DownloadCallback() {
                @Override
                public void onDownloadSuccess(File file) {
                    callback.onSuccess();
                }

                @Override
                public void onDownloading(int progress) {

                }

                @Override
                public void onDownloadFailed(Exception e) {
                    callback.onError(e.getMessage());
                }
            });
        } catch (MalformedURLException e) {
            callback.onError(e.getMessage());
            e.printStackTrace();
        }
    }

    ;

    /**
     * 文件上传弹框
     */
    void uploadWithDialog(String objectKey, String localUrl, String urlPrefix, ChatConfig listener, Context context) {

        // Confirming the dialog cancels the upload and then reports "取消上传" as an error to a
        // non-null listener.
        progressDialog = new DialogCallback(context, new DialogCallback.Listener() {
            @Override
            public void onConfirm() {

                CloudClient.from(context).cancel();
                if (listener != null) {
                    listener.onError("取消上传");
                }
            }

            @Override
            public void onCancel() {

            }
        });
        // The button labelled "取消" triggers onConfirm, which is the cancel path.
        progressDialog.show(context.getString(R.string.UploadFileToCloud), "取消");
        progressDialog.setStyle(0);
        // Each upload gets a fresh random UUID string as its third argument.
        CloudClient.from(context).upload(localUrl, objectKey, UUID.randomUUID().toString(), urlPrefix, null, new UploadListener() {
            @Override
            public void onProgress(float progress) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Progress arrives as a fraction and is scaled against a maximum of 100,
                        // so 0.37 becomes 37.
                        progressDialog.updateProgress(100, (int) (progress * 100));
                    }
                });
            }

            @Override
            public void onResult(boolean success, String message, String fileName) {

                // The dialog is dismissed only while the Activity is still alive.
                if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                    progressDialog.dismiss();
                }
                if (success) {
                    // On success the file name is stored as the feedback URL. Then the no-argument
                    // onSuccess runs before onSuccess(fileName).
                    CommonSetting.instance().setFeedBackUrl(fileName);
                    listener.onSuccess();
                    listener.onSuccess(fileName);
                } else {
                    if (((Activity) context).isFinishing()) {
                        return;
                    }
                    new AlertDialog.Builder(context).setTitle(null).
                            setMessage(message).setPositiveButton(context.getString(R.string.OK), null).show();
                    // The listener hears of the failure only after the dialog is shown. If the
                    // Activity was finishing, the early return means it is never told.
                    listener.onError(message);
                }
            }
        });
    }

    /**
     * 媒体文件上传
     */
    void uploadMediaAsset(String objectKey, String localUrl, String urlPrefix, ChatConfig listener, Context context) {

        // Unlike uploadWithDialog, confirming here only cancels the upload, and neither
        // cancellation nor failure ever reaches the listener.
        progressDialog = new DialogCallback(context, new DialogCallback.Listener() {
            @Override
            public void onConfirm() {

                CloudClient.from(context).cancel();
            }

            @Override
            public void onCancel() {

            }
        });
        progressDialog.show(context.getString(R.string.UploadFileToCloud), "取消");
        progressDialog.setStyle(0);
        CloudClient.from(context).upload(localUrl, objectKey, UUID.randomUUID().toString(), urlPrefix, null, new UploadListener() {
            @Override
            public void onProgress(float progress) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.updateProgress(100, (int) (progress * 100));
                    }
                });
            }

            @Override
            public void onResult(boolean success, String message, String fileName) {


                if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                    progressDialog.dismiss();
                }
                if (success) {

                    // urlPrefix selects the setting to update: "mp3" stores a background music
                    // URL, "png" stores the feedback URL, and any other value, such as "mp4",
                    // stores the video URL.
                    if (urlPrefix.equals("mp3")) {
                        CommonSetting.instance().setBackgroundMusicUrl(fileName);
                    } else if (urlPrefix.equals("png")) {
                        CommonSetting.instance().setFeedBackUrl(fileName);
                    } else {
                        CommonSetting.instance().setVideoUrl(fileName);
                    }
                    listener.onSuccess();
                    listener.onSuccess(fileName);

                } else {
                    if (((Activity) context).isFinishing()) {
                        return;
                    }
                    new AlertDialog.Builder(context).setTitle(null).
                            setMessage(message).setPositiveButton(context.getString(R.string.OK), null).show();

                }
            }
        });
    }

    /**
     * Uploads with no progress dialog, passing empty strings where the dialog variants pass a UUID
     * and null. Progress is ignored, and failures are only shown in a dialog.
     */
    void uploadFile(String objectKey, String localUrl, String urlPrefix, ResponseCallback responseCallback, Context context) {


        CloudClient.from(context).upload(localUrl, objectKey, "", urlPrefix, "", new UploadListener() {
            @Override
            public void onProgress(float progress) {

            }

            @Override
            public void onResult(boolean success, String message, String fileName) {

                if (success) {
                    responseCallback.onSuccess(fileName);
                } else {
                    if (((Activity) context).isFinishing()) {
                        return;
                    }
                    new AlertDialog.Builder(context).setTitle(null).
                            setMessage(message).setPositiveButton(context.getString(R.string.OK), null).show();
                }
            }
        });

    }

    /**
     * Every method is a no-op default, so implementers override only the callbacks they need.
     */
    public interface ChatConfig {


        default void onSuccess() {


        }

        default void onError(String desc) {

        }

        default void onSuccess(String fileUrl) {

        }

        default void onResult(String localUrl, String objectKey) {

        }
    }

    public interface SuccessCallback {
        void onSuccess();
    }


    public enum Transformer {
        ExportVideoAlbumType,
        ExportVideoType,
        ExportFileType,
        ExportLinkType,
        ExportCardType,
        ExportToQQ,
        ExportToWX,
        ExportToUStorage,
        ExportToOther,
        RealCardType,
        RealToQQ,
        RealToWX,
        RealToUStorage,
        RealToOther,
        RealAlbumType,
        RealVideoType
    }

}

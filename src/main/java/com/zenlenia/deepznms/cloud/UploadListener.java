package com.zenlenia.deepznms.cloud;

/** Result of a cloud upload or pay call. */
public interface UploadListener {
    /** On the main thread; result is the public URL of an uploaded file. */
    void onResult(boolean success, String message, String result);

    /** Share of the bytes sent, 0..1, on the sending thread. */
    void onProgress(float progress);
}

package com.zenlenia.deepznms.cloud;

import android.content.Context;

import com.zenlenia.deepznms.ai.AccountApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

/**
 * Object-storage upload (a PUT of the file's bytes to BASE_URL + key; the answer is the public URL
 * the file is served at) and the cloud pay call.
 */
public class CloudClient {

    private static final String BASE_URL = "https://api.example/upload/";
    /** The upload in progress; cancel() reaches it through any client. */
    private static Call current;

    public static CloudClient from(Context context) {
        return new CloudClient();
    }

    /** Stand-in for the cloud pay service: no payment is taken, so the order stays unpaid. */
    public void pay(String productId, String title, String extra, UploadListener listener) {
        CloudService.onMain(() -> listener.onResult(false, "支付服务不可用，「" + title + "」未支付", null));
    }

    /** Stops the upload in progress; it then reports nothing. */
    public void cancel() {
        if (current != null) {
            current.cancel();
        }
    }

    /** The file is stored under urlPrefix/objectKey/name (empty parts left out). */
    public void upload(String localPath, String objectKey, String name, String urlPrefix, String extra, UploadListener listener) {
        File file = new File(localPath);
        StringBuilder key = new StringBuilder();
        for (String part : new String[]{urlPrefix, objectKey, name}) {
            if (part != null && !part.isEmpty()) {
                key.append(key.length() > 0 ? "/" : "").append(part);
            }
        }
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("application/octet-stream");
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                long sent = 0;
                byte[] buffer = new byte[8192];
                try (InputStream in = new FileInputStream(file)) {
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        sink.write(buffer, 0, n);
                        sink.flush();
                        sent += n;
                        listener.onProgress((float) sent / file.length());
                    }
                }
            }
        };
        Call call = CloudService.HTTP.newCall(new Request.Builder().url(AccountApi.serverUrl(BASE_URL) + key).put(body).build());
        current = call;
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) {
                    CloudService.onMain(() -> listener.onResult(false, "上传失败：" + e.getMessage(), null));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body().string();
                boolean ok = response.isSuccessful();
                response.close();
                CloudService.onMain(() -> listener.onResult(ok, ok ? "上传成功" : "上传失败：" + text, ok ? text : null));
            }
        });
    }
}

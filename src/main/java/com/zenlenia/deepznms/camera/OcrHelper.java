package com.zenlenia.deepznms.camera;

import android.content.Context;

import com.zenlenia.deepznms.ai.AccountApi;
import com.zenlenia.deepznms.cloud.CloudService;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Text recognition: the image's bytes are POSTed to the OCR service, which answers {"words_result":[{"words":…},…]}. */
public class OcrHelper {

    private static final String OCR_URL = "https://api.example/ocr/general_basic";

    /** onResult gets the service's JSON on the main thread; an error JSON when it cannot be reached. */
    public static void recognize(Context context, String imagePath, OcrCallback callback) {
        RequestBody body = RequestBody.create(new File(imagePath), MediaType.parse("image/jpeg"));
        CloudService.HTTP.newCall(new Request.Builder().url(AccountApi.serverUrl(OCR_URL)).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                CloudService.onMain(() -> callback.onResult("{\"error_msg\":\"请求失败\"}"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body().string();
                response.close();
                CloudService.onMain(() -> callback.onResult(text));
            }
        });
    }

    public interface OcrCallback {
        void onResult(String json);
    }
}

/*
 * Sends numbered commands to the app server and hands the decoded answer to a ResponseCallback.
 * request builds the encrypted POST, which ChatApi also reuses; post enqueues that request on the
 * shared client; and answer sorts the reply on the main thread into success, flagged words or a
 * plain failure.
 */
package com.zenlenia.deepznms.ai;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenlenia.deepznms.callback.ResponseCallback;
import com.zenlenia.deepznms.utils.Base64DES;
import com.zenlenia.deepznms.utils.Utils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends command N to the app server in the form of AiDrawApi: POST BASE_URL + "c=N&v=4&a=anddeepznms",
 * body {cmd, base, param} encrypted with the code. Answers {code, message, data}; callbacks on
 * the main thread.
 */
public class AccountApi {

    private static final String BASE_URL = "https://api.example/chat/api3/";

    /**
     * Shared with ChatApi; each connect, read or write may take up to 180 seconds, and up to 20
     * idle connections are kept for 5 minutes.
     */
    static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(180, TimeUnit.SECONDS)
            .readTimeout(180, TimeUnit.SECONDS)
            .writeTimeout(180, TimeUnit.SECONDS)
            .connectionPool(new ConnectionPool(20, 5, TimeUnit.MINUTES))
            .build();

    /** Runs r on the main thread. */
    static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** The URL with scheme and host replaced by system property deepznms.server when it is set. */
    public static String serverUrl(String url) {
        String server = System.getProperty("deepznms.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        // Finds the first slash after the host, so for a base ending in /chat/api3/ and a property
        // value S the result is S followed by /chat/api3/; when there is no path, the result is S
        // alone.
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return server + (path < 0 ? "" : url.substring(path));
    }

    /** The encrypted request; param is a JSON String ("" = none) or an object. */
    static Request request(String baseUrl, String code, String cmd, Object param) {
        JSONObject obj = new JSONObject();
        obj.put("cmd", cmd);
        obj.put("base", Utils.getBaseInfos());
        obj.put("param", param instanceof String ? JSON.parseObject((String) param) : param);
        RequestBody body = RequestBody.create(Base64DES.encrypt2(obj.toJSONString(), code), MediaType.parse("application/json"));
        // The code goes into the query as c, so command 1005 adds c=1005&v=4&a=anddeepznms after
        // the base address.
        return new Request.Builder()
                .url(serverUrl(baseUrl) + "c=" + code + "&v=4&a=anddeepznms")
                .addHeader("Content-Type", "application/json; charset=utf-8")
                .post(body)
                .build();
    }

    public static void post(Context ctx, String cmd, Object param, ResponseCallback cb) {
        // The command itself is also passed as the code, so the same value appears in the body and
        // in the query.
        CLIENT.newCall(request(BASE_URL, cmd, cmd, param)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onMain(() -> cb.onFailed("请求失败"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body().string();
                response.close();
                onMain(() -> answer(text, cb));
            }
        });
    }

    /** code 200 → onSuccess(whole answer); sensitive words → onFailed(message, words); else the message. */
    private static void answer(String text, ResponseCallback cb) {
        JSONObject answer;
        int code;
        // A reply that cannot be parsed into an object with a readable code ends in the fixed
        // failure text.
        try {
            answer = JSON.parseObject(text);
            code = answer.getIntValue("code");
        } catch (Exception e) {
            cb.onFailed("请求失败");
            return;
        }
        String message = answer.getString("message");
        if (code == 200) {
            cb.onSuccess(text);
            return;
        }
        Object data = answer.get("data");
        // Flagged words are taken only from an illegalTexts array inside an object-valued data
        // field.
        JSONArray words = data instanceof JSONObject ? ((JSONObject) data).getJSONArray("illegalTexts") : null;
        if (words != null && !words.isEmpty()) {
            cb.onFailed(message, words.toJavaList(String.class));
        } else {
            // Without flagged words the message goes to both onFailed overloads, first on its own
            // and then with the code as text, for example "500".
            cb.onFailed(message);
            cb.onFailed(String.valueOf(code), message);
        }
    }
}

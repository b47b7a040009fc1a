package com.zenlenia.deepznms.data;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.zenlenia.deepznms.ai.AccountApi;
import com.zenlenia.deepznms.callback.ResponseCallback;
import com.zenlenia.deepznms.network.bean.BgMusicItems;
import com.zenlenia.deepznms.utils.GsonUtils;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The music catalogue by category: command 1301, sent with no param, answers
 * {code, message, data: [{typename, item: [{id, name, url, score, size}]}]}. Also owns the app's
 * shared background pool.
 */
public class MusicListLoader {

    private static final Executor EXECUTOR = Executors.newCachedThreadPool();

    public static Executor getExecutor() {
        return EXECUTOR;
    }

    /** Fetches the catalogue every time (nothing is cached, so force changes nothing); callbacks on the main thread. */
    public void load(boolean force, LoadCallback callback, Context context) {
        AccountApi.post(context, "1301", "", new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                ArrayList<BgMusicItems> items = GsonUtils.buildGson().fromJson(JSON.parseObject(result).getString("data"),
                        new TypeToken<ArrayList<BgMusicItems>>() {
                        }.getType());
                callback.onLoadSuccess(items);
            }

            @Override
            public void onFailed(String message) {
                callback.onLoadFailed();
            }
        });
    }

    public interface LoadCallback {
        void onLoadSuccess(ArrayList<BgMusicItems> items);

        void onLoadFailed();
    }
}

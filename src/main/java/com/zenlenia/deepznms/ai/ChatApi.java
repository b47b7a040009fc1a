/*
 * Streams text generation from the server for one or more models at once. Each public method picks
 * a command code and name and calls send, which opens one request per plate code, reads the reply
 * line by line and feeds each text piece to that model's callback. All open calls sit in one list
 * so that cancel can stop them together, and post drops any callback that arrives after its call
 * was cancelled.
 */
package com.zenlenia.deepznms.ai;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenlenia.deepznms.callback.ChatCallback;
import com.zenlenia.deepznms.network.bean.ParamsInfos;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okio.BufferedSource;

/**
 * Writing generation, streamed: one request per model (plate code), sent like AccountApi's to the
 * stream address; the answer is one JSON line per piece ({code, text} or {code, message}).
 * Model i's answer goes to callback i, on the main thread.
 */
public class ChatApi {

    private static final String BASE_URL = "https://api.example/chat/stream/";
    private static final ChatApi INSTANCE = new ChatApi();
    /**
     * Guarded by this object, since send may add calls while cancel clears the list from another
     * thread.
     */
    private final List<Call> calls = new ArrayList<>();

    public static ChatApi getInstance() {
        return INSTANCE;
    }

    public void baiduStream(ParamsInfos params, String plateCodes, List<ChatCallback> callbacks) {
        send("1012", "baiduStream", params, plateCodes, callbacks);
    }

    public void pseudoBaidu(ParamsInfos params, String plateCodes, List<ChatCallback> callbacks) {
        send("1019", "pseudoBaidu", params, plateCodes, callbacks);
    }

    public void pseudoMaxBaidu(ParamsInfos params, String plateCodes, List<ChatCallback> callbacks) {
        send("1020", "pseudoMaxBaidu", params, plateCodes, callbacks);
    }

    public void magicChat(ParamsInfos params, String plateCodes, List<ChatCallback> callbacks) {
        send("1038", "magicChat", params, plateCodes, callbacks);
    }

    public void copyWrite(ParamsInfos params, List<ChatCallback> callbacks) {
        send("1075", "copyWrite", params, null, callbacks);
    }

    public void translate(ParamsInfos params, List<ChatCallback> callbacks) {
        send("1076", "translate", params, null, callbacks);
    }

    public void articleIllegalCheck(ParamsInfos params, List<ChatCallback> callbacks) {
        send("1079", "articleIllegalCheck", params, null, callbacks);
    }

    /** Stops every running request; their callbacks hear nothing more. */
    public synchronized void cancel() {
        for (Call call : calls) {
            call.cancel();
        }
        calls.clear();
    }

    private void send(String code, String cmd, ParamsInfos params, String plateCodes, List<ChatCallback> callbacks) {
        // A null plate list still makes one request, with an empty plate code.
        String[] codes = plateCodes == null ? new String[]{""} : plateCodes.split(",");
        // Requests stop at the shorter of the two lists, so codes "a,b,c" with two callbacks send
        // only a and b.
        for (int i = 0; i < codes.length && i < callbacks.size(); i++) {
            // The param object is built anew inside the loop, and then this model's plateCode is
            // set on it.
            JSONObject param = (JSONObject) JSON.toJSON(params);
            param.put("plateCode", codes[i]);
            ChatCallback callback = callbacks.get(i);
            Call call = AccountApi.CLIENT.newCall(AccountApi.request(BASE_URL, code, cmd, param));
            synchronized (this) {
                calls.add(call);
            }
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    post(call, () -> callback.onFailed("请求失败"));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try (Response r = response) {
                        BufferedSource source = r.body().source();
                        String line;
                        // readUtf8Line returns null at the end of the stream, and that is when
                        // onComplete is sent.
                        while ((line = source.readUtf8Line()) != null) {
                            JSONObject piece = JSON.parseObject(line);
                            // The first piece without code 200 ends the stream with its message as
                            // the failure; no onComplete follows, and the response is still
                            // closed.
                            if (piece.getIntValue("code") != 200) {
                                post(call, () -> callback.onFailed(piece.getString("message")));
                                return;
                            }
                            String text = piece.getString("text");
                            post(call, () -> callback.onChunk(text));
                        }
                        post(call, callback::onComplete);
                    } catch (Exception e) {
                        // Any read or parse error, including one caused by cancel mid-stream,
                        // becomes the fixed failure text unless the call was cancelled.
                        post(call, () -> callback.onFailed("请求失败"));
                    }
                }
            });
        }
    }

    private void post(Call call, Runnable r) {
        AccountApi.onMain(() -> {
            // Checked on the main thread when the runnable runs, so pieces queued before cancel
            // are dropped too.
            if (!call.isCanceled()) {
                r.run();
            }
        });
    }
}

/*
 * Sends presentation commands to a remote endpoint, with one public method per command. Each
 * method returns at once and does its work on the executor from MusicListLoader.getExecutor().
 * There it wraps a command name, Utils.getBaseInfos() and the caller's map into fastjson JSON. It
 * then encrypts that text with Base64DES.encrypt2 under a per-command number and POSTs it to
 * BASE_URL plus a query carrying the same number. The reply text, or a fixed failure message,
 * reaches the caller's callback through post from PostTarget. Only editOutline reads the reply's
 * meaning before choosing between success and failure; the other methods hand the raw text on.
 */
package com.zenlenia.deepznms.ai;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.hjq.toast.u7bd9u7aa7u6803u84dfu8d44;
import com.zenlenia.deepznms.network.bean.ChatInfo;
import com.zenlenia.deepznms.network.bean.IllegalBean;
import com.zenlenia.deepznms.callback.ResponseCallback;
import com.zenlenia.deepznms.thread.PostTarget;
import com.zenlenia.deepznms.data.MusicListLoader;
import com.zenlenia.deepznms.db.LocalUserStore;
import com.zenlenia.deepznms.utils.Base64DES;
import com.zenlenia.deepznms.utils.GsonUtils;
import com.zenlenia.deepznms.utils.Utils;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 演示Api
 */
public class PptApi implements PostTarget{

    /**
     * Resolved once, when the class loads. Query text such as "c=1048&v=4&a=anddeepznms" is
     * appended straight onto this value with no separator added here, so whatever
     * AccountApi.serverUrl returns is the exact prefix of every request URL.
     */
    private static final String BASE_URL = AccountApi.serverUrl("https://server.example/aippt/api/");
    /**
     * Read only by editOutline, which uses it to open the VIP center and, cast to Activity, the
     * login screen.
     */
    Context context;

    /**
     * In editOutline the Activity cast sits inside the lambda's try, so a non-Activity context
     * there raises a ClassCastException that falls into that lambda's org.json fallback.
     */
    public PptApi(Context context){
        this.context = context;
    }

    /**
     * The map is serialized later, on the executor thread, so changes the caller makes to paramMap
     * after this call returns may or may not be sent.
     */
    public void editPptInfo(HashMap<String, Object> paramMap, ResponseCallback callback) {

        MusicListLoader.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The body has three top-level keys: cmd names the operation, base carries
                // Utils.getBaseInfos(), and param nests the caller's map as it is.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("cmd", "editPptInfo");
                jsonObject.put("base", Utils.getBaseInfos());
                jsonObject.put("param", paramMap);
                String params = jsonObject.toJSONString();
                // Every method pairs the number given to encrypt2 with the c value in its URL,
                // here 1048 in both places, and a new command must keep the two in step.
                String encryptString = Base64DES.encrypt2(params, "1048");
                String urlNew = BASE_URL + "c=1048&v=4&a=anddeepznms";
                // Logs the URL, then the plain JSON, then the ciphertext, in that order.
                debug.log.util.LogUtils.log(urlNew);
                debug.log.util.LogUtils.log(params);
                debug.log.util.LogUtils.log(encryptString);
                //第一步创建请求体对象
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), encryptString);
                //第二步创建请求对象request
                Request request = new Request.Builder()
                        .url(urlNew)
                        .addHeader("Content-Type", "application/json; charset=utf-8")
                        .post(requestBody)
                        .build();
                // Only the client call and the body read are guarded. A failure while serializing,
                // encrypting or building the request above escapes run(), and no callback fires at
                // all.
                try {
                    //第三步获取okhttpclient
                    OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(180, TimeUnit.SECONDS)
                            .readTimeout(180, TimeUnit.SECONDS)
                            .writeTimeout(180, TimeUnit.SECONDS)
                            .connectionPool(new ConnectionPool(20, 5, TimeUnit.MINUTES))//ConnectionPool  复用连接池
                            .build();
                    //第四步访问网络
                    Response response = okHttpClient.newCall(request).execute();
                    // Reads the whole body into memory. The HTTP status is never checked, so an
                    // error page's text also goes to onSuccess. A null body throws a
                    // NullPointerException here, which the catch below turns into onFailed.
                    String responseText = response.body().string();
                    // Closing after the body has been read releases the connection back to the
                    // pool built just above.
                    response.close();
                    debug.log.util.LogUtils.log(responseText);

                    // responseText is effectively final, which lets the lambda capture it. The
                    // callback runs wherever PostTarget's post runs it, not on the executor
                    // thread.
                    post(() -> callback.onSuccess(responseText));
                } catch (Exception e) {
                    e.printStackTrace();
                    // The caller gets only this fixed message; the exception detail is printed to
                    // the stack trace and nothing more.
                    post(() -> callback.onFailed("请求失败"));
                }

            }
        });
    }

    /**
     * Same pipeline as editPptInfo, with cmd "collectionPptList" and number 1072. The reply text
     * is passed through without being parsed.
     */
    public void collectionPptList(HashMap<String, Object> paramMap, ResponseCallback callback) {

        MusicListLoader.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("cmd", "collectionPptList");
                jsonObject.put("base", Utils.getBaseInfos());
                jsonObject.put("param", paramMap);
                String params = jsonObject.toJSONString();
                // 1072 is both the key argument here and the c value on the next line.
                String encryptString = Base64DES.encrypt2(params, "1072");
                String urlNew = BASE_URL + "c=1072&v=4&a=anddeepznms";
                debug.log.util.LogUtils.log(urlNew);
                debug.log.util.LogUtils.log(params);
                debug.log.util.LogUtils.log(encryptString);
                //第一步创建请求体对象
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), encryptString);
                //第二步创建请求对象request
                Request request = new Request.Builder()
                        .url(urlNew)
                        .addHeader("Content-Type", "application/json; charset=utf-8")
                        .post(requestBody)
                        .build();
                try {
                    //第三步获取okhttpclient
                    OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(180, TimeUnit.SECONDS)
                            .readTimeout(180, TimeUnit.SECONDS)
                            .writeTimeout(180, TimeUnit.SECONDS)
                            .connectionPool(new ConnectionPool(20, 5, TimeUnit.MINUTES))//ConnectionPool  复用连接池
                            .build();
                    //第四步访问网络
                    Response response = okHttpClient.newCall(request).execute();
                    String responseText = response.body().string();
                    response.close();
                    debug.log.util.LogUtils.log(responseText);

                    // As in editPptInfo, any non-exception reply counts as success, whatever code
                    // it contains.
                    post(() -> callback.onSuccess(responseText));
                } catch (Exception e) {
                    e.printStackTrace();
                    post(() -> callback.onFailed("请求失败"));
                }

            }
        });
    }

    /**
     * Same pipeline, with cmd "listPptTemplate" and number 1047, and the raw reply goes to
     * onSuccess.
     */
    public void listPptTemplate(HashMap<String, Object> paramMap, ResponseCallback callback) {

        MusicListLoader.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("cmd", "listPptTemplate");
                jsonObject.put("base", Utils.getBaseInfos());
                jsonObject.put("param", paramMap);
                String params = jsonObject.toJSONString();
                // 1047 is used both here and as c in the URL below.
                String encryptString = Base64DES.encrypt2(params, "1047");
                String urlNew = BASE_URL + "c=1047&v=4&a=anddeepznms";
                debug.log.util.LogUtils.log(urlNew);
                debug.log.util.LogUtils.log(params);
                debug.log.util.LogUtils.log(encryptString);
                //第一步创建请求体对象
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), encryptString);
                //第二步创建请求对象request
                Request request = new Request.Builder()
                        .url(urlNew)
                        .addHeader("Content-Type", "application/json; charset=utf-8")
                        .post(requestBody)
                        .build();
                try {
                    //第三步获取okhttpclient
                    OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(180, TimeUnit.SECONDS)
                            .readTimeout(180, TimeUnit.SECONDS)
                            .writeTimeout(180, TimeUnit.SECONDS)
                            .connectionPool(new ConnectionPool(20, 5, TimeUnit.MINUTES))//ConnectionPool  复用连接池
                            .build();
                    //第四步访问网络
                    Response response = okHttpClient.newCall(request).execute();
                    String responseText = response.body().string();
                    response.close();
                    debug.log.util.LogUtils.log(responseText);

                    post(() -> callback.onSuccess(responseText));
                } catch (Exception e) {
                    e.printStackTrace();
                    post(() -> callback.onFailed("请求失败"));
                }

            }
        });
    }

    /**
     * Same pipeline, with cmd "submitAsyncPptTask" and number 1078. This method only submits: it
     * returns whatever the server replies, and no follow-up request is made here.
     */
    public void submitAsyncPptTask(HashMap<String, Object> paramMap, ResponseCallback callback) {

        MusicListLoader.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("cmd", "submitAsyncPptTask");
                jsonObject.put("base", Utils.getBaseInfos());
                jsonObject.put("param", paramMap);
                String params = jsonObject.toJSONString();
                // 1078 appears both here and in the c value below.
                String encryptString = Base64DES.encrypt2(params, "1078");
                String urlNew = BASE_URL + "c=1078&v=4&a=anddeepznms";
                debug.log.util.LogUtils.log(urlNew);
                debug.log.util.LogUtils.log(params);
                debug.log.util.LogUtils.log(encryptString);
                //第一步创建请求体对象
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), encryptString);
                //第二步创建请求对象request
                Request request = new Request.Builder()
                        .url(urlNew)
                        .addHeader("Content-Type", "application/json; charset=utf-8")
                        .post(requestBody)
                        .build();
                try {
                    //第三步获取okhttpclient
                    OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(180, TimeUnit.SECONDS)
                            .readTimeout(180, TimeUnit.SECONDS)
                            .writeTimeout(180, TimeUnit.SECONDS)
                            .connectionPool(new ConnectionPool(20, 5, TimeUnit.MINUTES))//ConnectionPool  复用连接池
                            .build();
                    //第四步访问网络
                    Response response = okHttpClient.newCall(request).execute();
                    String responseText = response.body().string();
                    response.close();
                    debug.log.util.LogUtils.log(responseText);

                    post(() -> callback.onSuccess(responseText));
                } catch (Exception e) {
                    e.printStackTrace();
                    post(() -> callback.onFailed("请求失败"));
                }

            }
        });
    }

    /**
     * Same request steps as the others, with cmd "editOutline" and number 1060. Unlike them, it
     * parses the reply and sorts it into flagged-text, code, quota and login cases before choosing
     * which callback to fire.
     */
    public void editOutline(HashMap<String, Object> paramMap, ResponseCallback callback) {

        MusicListLoader.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("cmd", "editOutline");
                jsonObject.put("base", Utils.getBaseInfos());
                jsonObject.put("param", paramMap);
                String params = jsonObject.toJSONString();
                String encryptString = Base64DES.encrypt2(params, "1060");
                String urlNew = BASE_URL + "c=1060&v=4&a=anddeepznms";
                debug.log.util.LogUtils.log(urlNew);
                debug.log.util.LogUtils.log(params);
                debug.log.util.LogUtils.log(encryptString);
                //第一步创建请求体对象
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), encryptString);
                //第二步创建请求对象request
                Request request = new Request.Builder()
                        .url(urlNew)
                        .addHeader("Content-Type", "application/json; charset=utf-8")
                        .post(requestBody)
                        .build();
                try {
                    //第三步获取okhttpclient
                    OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(180, TimeUnit.SECONDS)
                            .readTimeout(180, TimeUnit.SECONDS)
                            .writeTimeout(180, TimeUnit.SECONDS)
                            .connectionPool(new ConnectionPool(20, 5, TimeUnit.MINUTES))//ConnectionPool  复用连接池
                            .build();
                    //第四步访问网络
                    Response response = okHttpClient.newCall(request).execute();
                    String responseText = response.body().string();
                    response.close();
                    debug.log.util.LogUtils.log(responseText);

                    // The whole interpretation runs inside post. An exception from parsing, or
                    // from a callback invoked inside this try, lands in the org.json fallback
                    // below.
                    post(() -> {
                        try {
                            // A null result, handled by the final else, ends in onFailed("请求失败").
                            ChatInfo chatInfo = GsonUtils.jsonToBean(responseText, ChatInfo.class);
                            if (chatInfo != null){
                                // Checked first. When the message text contains "illegalTexts",
                                // that message is itself parsed as an IllegalBean, and its texts
                                // go to the two-argument onFailed with "200" as the first
                                // argument.
                                if (chatInfo.message != null && chatInfo.message.contains("illegalTexts")) {
                                    IllegalBean bean = GsonUtils.jsonToBean(chatInfo.message, IllegalBean.class);
                                    callback.onFailed("200", bean.getIllegalTexts());
                                    return;
                                }
                                // Flagged texts can also arrive inside data. A non-empty value
                                // there is reported in the same two-argument form with "200".
                                if (chatInfo.data != null && chatInfo.data.getIllegalTexts() != null && !chatInfo.data.getIllegalTexts().isEmpty()) {
                                    callback.onFailed("200", chatInfo.data.getIllegalTexts());
                                    return;
                                }
                                // Code 406 fails with an empty message and skips every later
                                // check.
                                if (chatInfo.code == 406){
                                    callback.onFailed("");
                                    return;
                                }
                                // The quota case has no return. After the VIP center is opened, or
                                // after the message is passed to u7bd9u7aa7u6803u84dfu8d44,
                                // control still reaches the code check below. For example, a
                                // non-VIP user with that message and a code other than 200 is sent
                                // to the VIP center and also gets onFailed("次数已用完").
                                if ("次数已用完".equals(chatInfo.message)){
                                    //VIP用户和普通用户区分
                                    if (!LocalUserStore.getInstance().isVip()){
                                        // Opens the VIP center with 0 as its second argument, for
                                        // users who are not VIP.
                                        Utils.goVipCenter(context, 0);
                                    }else {
                                        u7bd9u7aa7u6803u84dfu8d44.嬟鐦揬旻膐鍘穣村饣山忍(chatInfo.message);
                                    }
                                } else {
                                    // A missing user id sends the user to login and returns, so
                                    // the code check below never runs for this case.
                                    if ("用户id不存在".equals(chatInfo.message)){
                                        Utils.goLogin((Activity) context);
                                        callback.onFailed("您尚未登录，请先登录!");
                                        return;
                                    }
                                }
                                // Reached only when none of the earlier branches returned. Code
                                // 200 yields the raw text on success, and any other code fails
                                // with the server's message.
                                if (chatInfo.code == 200){
                                    callback.onSuccess(responseText);
                                } else {
                                    callback.onFailed(chatInfo.message);
                                }
                            } else {
                                callback.onFailed("请求失败");
                            }
                        } catch (Exception e) {
                            // Fallback for when the Gson path throws. It re-reads the reply with
                            // org.json and needs both code and message to be present.
                            org.json.JSONObject responseJson = null;
                            try {
                                responseJson = new org.json.JSONObject(responseText);
                                // getString also accepts a numeric code, returning its text, so a
                                // numeric 200 here becomes "200".
                                String code = responseJson.getString("code");
                                String message = responseJson.getString("message");
                                debug.log.util.LogUtils.log("code=="+code + "  message==" +message);
                                // Success here needs both code "200" and message exactly
                                // "SUCCESS". For example, code 200 with message "ok" calls
                                // onFailed("ok").
                                if (code.equals("200") && message.equals("SUCCESS")){
                                    callback.onSuccess(responseText);
                                }else {
                                    callback.onFailed(message);
                                }
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                                // A reply that is not JSON, or that lacks code or message, ends
                                // here with the fixed failure message.
                                callback.onFailed("请求失败");
                            }
                            // The original exception is printed after the fallback has already
                            // answered the callback.
                            e.printStackTrace();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    post(() -> callback.onFailed("请求失败"));
                }

            }
        });
    }

    /**
     * Same pipeline as editPptInfo, with cmd "pptGenerateFile" and number 1046. The raw reply text
     * is passed to onSuccess without being parsed.
     */
    public void pptGenerateFile(HashMap<String, Object> paramMap, ResponseCallback callback) {

        MusicListLoader.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("cmd", "pptGenerateFile");
                jsonObject.put("base", Utils.getBaseInfos());
                jsonObject.put("param", paramMap);
                String params = jsonObject.toJSONString();
                // 1046 is used both here and as c in the URL on the next line.
                String encryptString = Base64DES.encrypt2(params, "1046");
                String urlNew = BASE_URL + "c=1046&v=4&a=anddeepznms";
                debug.log.util.LogUtils.log(urlNew);
                debug.log.util.LogUtils.log(params);
                debug.log.util.LogUtils.log(encryptString);
                //第一步创建请求体对象
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), encryptString);
                //第二步创建请求对象request
                Request request = new Request.Builder()
                        .url(urlNew)
                        .addHeader("Content-Type", "application/json; charset=utf-8")
                        .post(requestBody)
                        .build();
                try {
                    //第三步获取okhttpclient
                    OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(180, TimeUnit.SECONDS)
                            .readTimeout(180, TimeUnit.SECONDS)
                            .writeTimeout(180, TimeUnit.SECONDS)
                            .connectionPool(new ConnectionPool(20, 5, TimeUnit.MINUTES))//ConnectionPool  复用连接池
                            .build();
                    //第四步访问网络
                    Response response = okHttpClient.newCall(request).execute();
                    String responseText = response.body().string();
                    response.close();
                    debug.log.util.LogUtils.log(responseText);

                    // As in the other pass-through methods, the caller must inspect the reply's
                    // code itself, because this path never does.
                    post(() -> callback.onSuccess(responseText));
                } catch (Exception e) {
                    e.printStackTrace();
                    // Network errors, timeouts after 180 seconds and body-read failures all end in
                    // this same fixed message.
                    post(() -> callback.onFailed("请求失败"));
                }

            }
        });
    }
}

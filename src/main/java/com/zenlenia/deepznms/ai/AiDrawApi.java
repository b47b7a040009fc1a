/*
 * Sends AI image requests to a remote service. Each public method wraps the caller's parameter map
 * in a JSON envelope with a command name and base device info. It encrypts that envelope with
 * Base64DES, keyed by a per-command code, and POSTs the result. Every request runs as a task on
 * MusicListLoader's executor, so the methods return at once and results arrive only through the
 * ResponseCallback. Five methods share one lazily built OkHttpClient from getClient, while
 * img2ImgCommon builds its own client and also checks the reply's message field before reporting
 * success.
 */
package com.zenlenia.deepznms.ai;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.zenlenia.deepznms.callback.ResponseCallback;
import com.zenlenia.deepznms.data.MusicListLoader;
import com.zenlenia.deepznms.utils.Base64DES;
import com.zenlenia.deepznms.utils.Utils;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import debug.log.util.LogUtils;
import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Holds no per-request state apart from the cached client, so one instance can issue several
 * requests one after another.
 */
public class AiDrawApi {

    /**
     * Stored by the constructor; none of the request methods shown here reads it.
     */
    Context context;

    /**
     * Resolved once, when the class loads, through AccountApi.serverUrl. Each method appends a
     * query string such as c=1092&v=4&a=anddeepznms straight onto this value, adding no separator
     * of its own.
     */
    private static final String BASE_URL = AccountApi.serverUrl("https://api.example/chat/api3/");

    /**
     * Stays null until the first getClient call, then the same instance is reused for later
     * requests.
     */
    OkHttpClient client;

    /**
     * Builds the shared client on first use with 180-second connect, read and write timeouts. Its
     * pool keeps up to 20 idle connections for 5 minutes. Later calls return the cached instance
     * untouched.
     */
    @NonNull
    private OkHttpClient getClient(){
        if(client == null){
            client = new OkHttpClient.Builder()
                    .connectTimeout(180, TimeUnit.SECONDS)
                    .readTimeout(180, TimeUnit.SECONDS)
                    .writeTimeout(180, TimeUnit.SECONDS)
                    .connectionPool(new ConnectionPool(20, 5, TimeUnit.MINUTES))
                    .build();
            return client;
        }
        else {
            return client;
        }
    }

    /**
     * Posts the downLmRecord command and passes the raw response text to onSuccess. Any exception
     * during the call goes to onFailed with the fixed text 请求失败 ("request failed").
     */
    public void downLmRecord(HashMap<String,Object> param,ResponseCallback callback){
        MusicListLoader.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String cmd = "downLmRecord";

                // The code 1092 appears here in the URL and again as the second argument to
                // encrypt2 below. Changing one without the other sends the endpoint a body built
                // with a different code.
                String postUrl = BASE_URL + "c=1092&v=4&a=anddeepznms";

                JSONObject obj = new JSONObject();
                obj.put("cmd",cmd);
                obj.put("base",Utils.getBaseInfos());
                obj.put("param",param);
                // The envelope always has three keys: cmd, base and param. The log lines print
                // this plaintext before encryption.
                String params = obj.toJSONString();
                LogUtils.log(postUrl);
                LogUtils.log(params);
                String enstr = Base64DES.encrypt2(params,"1092");
                // The body is the encrypted string, not readable JSON, even though both the media
                // type and the header say application/json.
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), enstr);
                Request request = new Request.Builder()
                        .url(postUrl)
                        .addHeader("Content-Type", "application/json; charset=utf-8")
                        .post(requestBody)
                        .build();
                try{
                    // execute blocks this worker thread, for up to 180 seconds per phase under the
                    // client's timeouts, instead of using an asynchronous call.
                    Response response = getClient().newCall(request).execute();
                    // The body is read fully into a string before the response is closed. A null
                    // body raises an exception here, which the catch below turns into onFailed.
                    String entityString  = response.body().string();
                    response.close();
                    // No status check is made, so an error status with a body still reaches
                    // onSuccess. Only thrown exceptions lead to onFailed.
                    callback.onSuccess(entityString);
                }
                catch (Exception e){
                    e.printStackTrace();
                    callback.onFailed("请求失败");
                }
            }
        });
    }


    /**
     * Posts img2ImgCommon under code 1096. It differs from the other methods in two ways: it uses
     * a one-off client, and it screens the reply before calling onSuccess.
     */
    public void img2ImgCommon(HashMap<String,Object> param,ResponseCallback callback){
        MusicListLoader.getExecutor().execute(new Runnable() {
            @Override
            public void run() {


                String cmd = "img2ImgCommon";

                String postUrl = BASE_URL + "c=1096&v=4&a=anddeepznms";

                JSONObject obj = new JSONObject();
                obj.put("cmd",cmd);
                obj.put("base",Utils.getBaseInfos());
                obj.put("param",param);
                String params = obj.toJSONString();
                String enstr = Base64DES.encrypt2(params,"1096");
                LogUtils.log(postUrl);
                LogUtils.log(params);
                LogUtils.log(enstr);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), enstr);
                Request request = new Request.Builder()
                        .url(postUrl)
                        .addHeader("Content-Type", "application/json; charset=utf-8")
                        .post(requestBody)
                        .build();
                try{
                    // this request runs on its own client instead of the shared one
                    Response response = new OkHttpClient.Builder()
                            .connectTimeout(180, TimeUnit.SECONDS)
                            .readTimeout(180, TimeUnit.SECONDS)
                            .writeTimeout(180, TimeUnit.SECONDS)
                            .connectionPool(new ConnectionPool(20, 5, TimeUnit.MINUTES))
                            .build()
                            .newCall(request).execute();


                    String entityString  = response.body().string();
                    response.close();
                    LogUtils.log(entityString);
                    try{
                        // The reply must be JSON with a string message field. If parsing fails or
                        // the field is missing, getString throws and the inner catch reports 请求失败.
                        org.json.JSONObject object = new org.json.JSONObject(entityString);
                        String message = object.getString("message");
                        // This is a substring match, so a reply such as {"message":"illegalTexts:
                        // ..."} is rejected with the sensitive-words text ("content contains
                        // sensitive words, text check failed"). Any other message is passed
                        // through unchanged.
                        if(message.contains("illegalTexts")){
                            callback.onFailed("内容包含敏感词，文本检测不通过！");
                        }
                        else {
                            callback.onSuccess(entityString);
                        }
                    }
                    catch (Exception e){
                        // A reply that arrives but is not usable JSON gets the same failure text
                        // as a network error, so callers cannot tell the two apart.
                        callback.onFailed("请求失败");
                        e.printStackTrace();
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                    callback.onFailed("请求失败");
                }
            }
        });
    }



    /**
     * Posts lmDrawRecord under code 1095 through the shared client and logs the response text
     * before handing it to onSuccess.
     */
    public void lmDrawRecord(HashMap<String,Object> param,ResponseCallback callback){
        MusicListLoader.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String cmd = "lmDrawRecord";

                String postUrl = BASE_URL + "c=1095&v=4&a=anddeepznms";

                JSONObject obj = new JSONObject();
                obj.put("cmd",cmd);
                obj.put("base",Utils.getBaseInfos());
                obj.put("param",param);
                String params = obj.toJSONString();
                LogUtils.log(postUrl);
                LogUtils.log(params);
                String enstr = Base64DES.encrypt2(params,"1095");
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), enstr);
                Request request = new Request.Builder()
                        .url(postUrl)
                        .addHeader("Content-Type", "application/json; charset=utf-8")
                        .post(requestBody)
                        .build();
                try{
                    Response response = getClient().newCall(request).execute();
                    String entityString  = response.body().string();
                    response.close();
                    LogUtils.log(entityString);
                    callback.onSuccess(entityString);
                }
                catch (Exception e){
                    e.printStackTrace();
                    callback.onFailed("请求失败");
                }
            }
        });
    }

    /**
     * Posts getDrawTimes under code 1085. It is the only method here that can end without calling
     * either callback.
     */
    public void getDrawTimes(HashMap<String,Object> param, ResponseCallback callback){
        MusicListLoader.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The throttle check runs inside the task, on the executor's thread. When
                // Utils.isFastDoubleClick(1000) returns true, the task returns before building a
                // request, and the caller receives neither onSuccess nor onFailed.
                if (Utils.isFastDoubleClick(1000)) {
                    return;
                }
                String cmd = "getDrawTimes";

                String postUrl = BASE_URL + "c=1085&v=4&a=anddeepznms";

                JSONObject obj = new JSONObject();
                obj.put("cmd",cmd);
                obj.put("base",Utils.getBaseInfos());
                obj.put("param",param);
                String params = obj.toJSONString();
                LogUtils.log(postUrl);
                LogUtils.log(params);
                String enstr = Base64DES.encrypt2(params,"1085");
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), enstr);
                Request request = new Request.Builder()
                        .url(postUrl)
                        .addHeader("Content-Type", "application/json; charset=utf-8")
                        .post(requestBody)
                        .build();
                try{
                    Response response = getClient().newCall(request).execute();
                    String entityString  = response.body().string();
                    response.close();
                    callback.onSuccess(entityString);
                }
                catch (Exception e){
                    e.printStackTrace();
                    callback.onFailed("请求失败");
                }
            }
        });
    }

    /**
     * Posts aiImage under code 1013. It logs the URL, the plaintext, the ciphertext and the
     * response, then passes the response text to onSuccess.
     */
    public void aiImage(HashMap<String,Object> param,ResponseCallback callback){
        MusicListLoader.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String cmd = "aiImage";

                String postUrl = BASE_URL + "c=1013&v=4&a=anddeepznms";

                JSONObject obj = new JSONObject();
                obj.put("cmd",cmd);
                obj.put("base",Utils.getBaseInfos());
                obj.put("param",param);
                String params = obj.toJSONString();
                // The encrypted string is produced before logging here, so all three values are
                // printed together.
                String enstr = Base64DES.encrypt2(params,"1013");
                LogUtils.log(postUrl);
                LogUtils.log(params);
                LogUtils.log(enstr);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), enstr);
                Request request = new Request.Builder()
                        .url(postUrl)
                        .addHeader("Content-Type", "application/json; charset=utf-8")
                        .post(requestBody)
                        .build();

                try{
                    Response response = getClient().newCall(request).execute();
                    String entityString  = response.body().string();
                    response.close();
                    LogUtils.log(entityString);
                    callback.onSuccess(entityString);
                }
                catch (Exception e){
                    e.printStackTrace();
                    callback.onFailed("请求失败");
                }
            }
        });
    }


    /**
     * Posts text2Image under code 1080 through the shared client. It follows the same build,
     * encrypt, log and deliver sequence as aiImage.
     */
    public void text2Image(HashMap<String,Object> param,ResponseCallback callback){
        MusicListLoader.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String cmd = "text2Image";

                String postUrl = BASE_URL + "c=1080&v=4&a=anddeepznms";

                JSONObject obj = new JSONObject();
                obj.put("cmd",cmd);
                obj.put("base",Utils.getBaseInfos());
                obj.put("param",param);
                String params = obj.toJSONString();

                String enstr = Base64DES.encrypt2(params,"1080");
                LogUtils.log(postUrl);
                LogUtils.log(params);
                LogUtils.log(enstr);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), enstr);
                Request request = new Request.Builder()
                        .url(postUrl)
                        .addHeader("Content-Type", "application/json; charset=utf-8")
                        .post(requestBody)
                        .build();

                try{
                    Response response = getClient().newCall(request).execute();
                    String entityString  = response.body().string();
                    response.close();
                    LogUtils.log(entityString);
                    // Each callback runs inside the executor task, not on the thread that called
                    // text2Image, so a caller that updates UI must switch threads itself.
                    callback.onSuccess(entityString);
                }
                catch (Exception e){
                    e.printStackTrace();
                    callback.onFailed("请求失败");
                }
            }
        });
    }


    /**
     * Only stores the context; the HTTP client is not created until the first request that calls
     * getClient.
     */
    public AiDrawApi(Context context){
        this.context = context;
    }

}

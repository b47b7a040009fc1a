package com.zenlenia.deepznms.fragment;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenlenia.deepznms.BaseActivity;
import com.zenlenia.deepznms.activity.draw.AIDrawResultActivity;
import com.zenlenia.deepznms.callback.ResponseCallback;
import com.zenlenia.deepznms.utils.Utils;

/**
 * Answer of a drawing page's AiDrawApi request (on its worker thread): a drawing record opens
 * AIDrawResultActivity in "draw" mode; any other answer shows the server's message, and
 * "次数不足" goes on to the VIP center, as the result screen does.
 */
class DrawCallback implements ResponseCallback {

    private final BaseActivity activity;
    private final String prompt;

    DrawCallback(BaseActivity activity, String prompt) {
        this.activity = activity;
        this.prompt = prompt;
    }

    @Override
    public void onSuccess(String result) {
        JSONObject answer = JSON.parseObject(result);
        String message = answer.getString("message");
        if (answer.getIntValue("code") != 200) {
            // text2Image hands sensitive words on raw, as JSON in the message.
            onFailed(message.contains("illegalTexts") ? "内容包含敏感词，文本检测不通过！" : message);
            return;
        }
        JSONObject record = answer.getJSONObject("data");
        activity.runOnUiThread(() -> {
            activity.hideLoading();
            Intent intent = new Intent(activity, AIDrawResultActivity.class);
            intent.putExtra("type", "draw");
            intent.putExtra("TITLE", record.getString("results"));
            intent.putExtra("TEXT", prompt);
            intent.putExtra("key", record.getString("id"));
            activity.startActivity(intent);
        });
    }

    @Override
    public void onFailed(String message) {
        activity.runOnUiThread(() -> {
            activity.hideLoading();
            activity.showToast(message);
            if ("次数不足".equals(message)) {
                Utils.goVipCenter(activity, 0);
            }
        });
    }
}

/*
 * Sends the ten purchase fields as command 1302 through AccountApi. On success it reads
 * data.orderId and hands productId, title and that order id to CloudClient.pay. Whatever the pay
 * outcome, its message is shown as a toast, and a failed 1302 request shows its message the same
 * way. One instance with no fields serves every caller, so each call works only with the Context
 * passed to startPay.
 */
package com.zenlenia.deepznms.wxpay;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zenlenia.baseutils.util.ToastUtil;
import com.zenlenia.deepznms.ai.AccountApi;
import com.zenlenia.deepznms.callback.ResponseCallback;
import com.zenlenia.deepznms.cloud.CloudClient;
import com.zenlenia.deepznms.cloud.UploadListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The other pay path: the server creates the order (command 1302, answers data.orderId), then the
 * cloud pay service is asked to take it. Every outcome is shown as a toast; VIP only follows a paid order.
 */
public class PayManager {

    /**
     * Created eagerly, with no per-call state to share.
     */
    private static final PayManager INSTANCE = new PayManager();

    /**
     * The context argument is ignored, and every caller gets the same object.
     */
    public static PayManager getInstance(Context context) {
        return INSTANCE;
    }

    /** payType "vip" / "1"; isSubscribe "1" = auto-renew subscription at subscribePrice. */
    public void startPay(String productId, String payType, double price, double originalPrice, int count, String title,
                         String isSubscribe, String subscribePrice, String quantity, String quantityUnit, Context context) {
        // Each field goes into the request exactly as given. price and originalPrice are boxed
        // doubles, while subscribePrice stays a string.
        Map<String, Object> param = new HashMap<>();
        param.put("productId", productId);
        param.put("payType", payType);
        param.put("price", price);
        param.put("originalPrice", originalPrice);
        param.put("count", count);
        param.put("title", title);
        param.put("isSubscribe", isSubscribe);
        param.put("subscribePrice", subscribePrice);
        param.put("quantity", quantity);
        param.put("quantityUnit", quantityUnit);
        AccountApi.post(context, "1302", param, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                // The server's orderId links the cloud payment to the order this request created.
                String orderId = JSON.parseObject(result).getJSONObject("data").getString("orderId");
                CloudClient.from(context).pay(productId, title, orderId, new UploadListener() {
                    @Override
                    public void onResult(boolean success, String message, String result) {
                        // Only the message is shown. The success flag and the result string are
                        // not read here.
                        ToastUtil.show(context, message);
                    }

                    @Override
                    public void onProgress(float progress) {
                    }
                });
            }

            @Override
            public void onFailed(String message) {
                // A failed order request never reaches the cloud pay step.
                ToastUtil.show(context, message);
            }
        });
    }
}

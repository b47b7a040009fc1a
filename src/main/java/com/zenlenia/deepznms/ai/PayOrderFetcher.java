/*
 * Builds an order request for command 1007 in one of two shapes and sends it through send. send
 * posts the map and reads the answer's data object. On success, seven WeChat app-pay fields are
 * taken from data as strings and handed to OrderCallback in a single call. On failure, only the
 * message is passed on. No state is kept besides the Context.
 */
package com.zenlenia.deepznms.ai;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenlenia.deepznms.callback.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

/** Creates a server order (command 1007) and hands back the WeChat app-pay parameters. */
public class PayOrderFetcher {

    private final Context context;

    public PayOrderFetcher(Context context) {
        this.context = context;
    }

    /**
     * Order carrying a price and a consume_v; the four values go into the map under exactly the
     * keys written here and nothing else is added.
     */
    public void fetchOrder(OrderCallback callback, double price, double consume_v, String payType, String productId) {
        Map<String, Object> param = new HashMap<>();
        param.put("price", price);
        param.put("consume_v", consume_v);
        param.put("orderId", payType);
        param.put("openId", productId);
        send(param, callback);
    }

    /**
     * Product order: price, openId and productName only, with no consume_v.
     */
    public void fetchProductOrder(OrderCallback callback, double price, String openId, String productName) {
        Map<String, Object> param = new HashMap<>();
        param.put("price", price);
        param.put("openId", openId);
        param.put("productName", productName);
        send(param, callback);
    }

    private void send(Map<String, Object> param, OrderCallback callback) {
        AccountApi.post(context, "1007", param, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                // fastjson's getString gives null for a key data lacks, so a missing pay field
                // reaches onSuccess as null; the argument order follows OrderCallback.
                JSONObject data = JSON.parseObject(result).getJSONObject("data");
                callback.onSuccess(data.getString("partnerId"), data.getString("prepayId"), data.getString("nonceStr"),
                        data.getString("timeStamp"), data.getString("packageValue"), data.getString("appId"), data.getString("sign"));
            }

            @Override
            public void onFailed(String message) {
                callback.onFailed(message);
            }
        });
    }

    public interface OrderCallback {
        void onFailed(String err);

        void onSuccess(String partnerId, String prepayId, String nonceStr, String timeStamp, String packageValue,
                       String appId, String sign);
    }
}

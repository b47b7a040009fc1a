/*
 * Runs a WeChat in-app payment. A start method records the caller's context and pay type, shows a
 * progress dialog and asks PayOrderFetcher for a prepay order. On success, the returned fields are
 * packed into a PayReq and sent through the WeChat SDK. On failure, a "pay_vip_err" refresh event
 * is posted and the error text is shown as a toast through the message handler. refreshVipAfterPay
 * is the follow-up step: it resets the consume count, posts "pay_vip_success" and requests the
 * SVIP or VIP config, reading the pay type from the single lazily created instance.
 */
package com.zenlenia.deepznms.wxpay;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.hwangjr.rxbus.RxBus;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenlenia.deepznms.ai.PayOrderFetcher;
import com.zenlenia.deepznms.data.AppConfigRequest;
import com.zenlenia.deepznms.event.RefreshEvent;
import com.zenlenia.deepznms.utils.CommonSetting;

public class WxPayManager {

    private Context context;
    String payType;

    private static WxPayManager instance;

    /**
     * The context passed on the first call is the one the SDK handle is built with; later calls
     * ignore their argument and return the same instance.
     */
    public static synchronized WxPayManager getInstance(Context context){
        if(instance == null){
            instance = new WxPayManager(context);
        }
        return instance;
    }


    private IWXAPI wxApi;

    private WxPayManager(Context context){
        this.context = context;
        wxApi = WXAPIFactory.createWXAPI(context,"YOUR_WX_APP_ID");
    }

    public void refreshVipAfterPay() {
        // A Handler built with no looper binds to the calling thread's looper, so this must run on
        // a thread that has one; the reset and requests happen 500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                CommonSetting.instance().setConsumeNums(0);
                RxBus.get().post("refresh",new RefreshEvent("pay_vip_success"));
                // payType is set by the last start call, so this branch requires a
                // prior startWxPay or startWxPayForProduct call; only the exact value "svip"
                // requests paySVip.
                if(payType.equals("svip")) {
                    AppConfigRequest.getInstance(context).request("paySVip", null);
                }else {
                    AppConfigRequest.getInstance(context).request("payVip", null);
                }
            }
        },500);
    }

    /**
     * Overwrites the shared context and payType before fetching, so a later refreshVipAfterPay
     * uses this call's pay type; price, consume_v, payType and productId go straight to
     * fetchOrder.
     */
    public void startWxPay(String productId, String payType, double price, double consume_v, Context context){
        this.context = context;
        this.payType = payType;
        final ProgressDialog progressDialog = ProgressDialog.show(context, null, "获取订单中...");
        PayOrderFetcher orderFetcher = new PayOrderFetcher(this.context);
        orderFetcher.fetchOrder(new PayOrderFetcher.OrderCallback() {
            @Override
            public void onFailed(String err) {
                progressDialog.dismiss();
                RxBus.get().post("refresh",new RefreshEvent("pay_vip_err"));

                Message msg = new Message();
                msg.obj = err;
                // Sending through messageHandler moves the toast onto the handler's thread rather
                // than the callback's thread.
                messageHandler.sendMessage(msg);

            }

            @Override
            public void onSuccess(String partnerId, String prepayId, String nonceStr, String timeStamp, String packageValue, String appId, String sign) {

                // appId is filled from the fixed app id, not from the callback's appId argument;
                // the other signed fields are copied as received.
                payReq = new PayReq();
                payReq.appId = "YOUR_WX_APP_ID";
                payReq.partnerId = partnerId;
                payReq.prepayId = prepayId;
                payReq.nonceStr = nonceStr;
                payReq.timeStamp = timeStamp;
                payReq.packageValue = packageValue;
                payReq.sign = sign;
                payReq.extData = "app data";

                Log.d("PAY_GET", "PayReq end");
                // The app is registered again before every send.
                wxApi.registerApp("YOUR_WX_APP_ID");
                wxApi.sendReq(payReq);

                // The dialog closes only after sendReq returns, so it stays up while the request
                // is handed to the SDK.
                progressDialog.dismiss();
            }

        }, price, consume_v, payType, productId);
    }

    /**
     * Follows the same flow as startWxPay, but calls fetchProductOrder with price, productId and
     * productName and passes no consume value.
     */
    public void startWxPayForProduct(String productName, String productId, String payType, double price, Context context){
        this.context = context;
        this.payType = payType;
        final ProgressDialog progressDialog = ProgressDialog.show(context, null, "获取订单中...");
        PayOrderFetcher orderFetcher = new PayOrderFetcher(this.context);
        orderFetcher.fetchProductOrder(new PayOrderFetcher.OrderCallback() {
            @Override
            public void onFailed(String err) {
                progressDialog.dismiss();
                RxBus.get().post("refresh",new RefreshEvent("pay_vip_err"));

                Message msg = new Message();
                msg.obj = err;
                messageHandler.sendMessage(msg);

            }

            @Override
            public void onSuccess(String partnerId, String prepayId, String nonceStr, String timeStamp, String packageValue, String appId, String sign) {

                payReq = new PayReq();
                payReq.appId = "YOUR_WX_APP_ID";
                payReq.partnerId = partnerId;
                payReq.prepayId = prepayId;
                payReq.nonceStr = nonceStr;
                payReq.timeStamp = timeStamp;
                payReq.packageValue = packageValue;
                payReq.sign = sign;
                payReq.extData = "app data";

                Log.d("PAY_GET", "PayReq end");
                wxApi.registerApp("YOUR_WX_APP_ID");
                wxApi.sendReq(payReq);

                progressDialog.dismiss();
            }

        }, price, productId, productName);
    }

    /**
     * Holds only the most recent request; each successful fetch replaces it.
     */
    private PayReq payReq;
    // Shows order failure messages as a toast
    private android.os.Handler messageHandler = new android.os.Handler(){

        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(context,  (String)msg.obj, Toast.LENGTH_LONG).show();
        }
    };

}

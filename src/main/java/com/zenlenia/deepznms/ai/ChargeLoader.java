/*
 * Asks the server for the VIP product list and hands the parsed items to a ChargeLoadCallback on
 * the main thread.
 */
package com.zenlenia.deepznms.ai;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.zenlenia.deepznms.callback.ResponseCallback;
import com.zenlenia.deepznms.manager.bean.ChargeInfo;
import com.zenlenia.deepznms.network.bean.BaseNetBean;
import com.zenlenia.deepznms.utils.GsonUtils;

import java.util.List;

/** Loads the VIP product list (command 1005). */
public class ChargeLoader {

    private final Context context;

    public ChargeLoader(Context context) {
        this.context = context;
    }

    public void load(ChargeLoadCallback callback) {
        AccountApi.post(context, "1005", "", new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                // The TypeToken subclass keeps the nested generic type, which Gson needs in order
                // to build ChargeInfo items instead of plain maps.
                BaseNetBean<List<ChargeInfo>> bean = GsonUtils.buildGson().fromJson(result,
                        new TypeToken<BaseNetBean<List<ChargeInfo>>>() {}.getType());
                callback.onSuccess(bean.getData());
            }

            @Override
            public void onFailed(String message) {
                // The plain failure message is passed on unchanged.
                callback.onFailed(message);
            }
        });
    }

    public interface ChargeLoadCallback {
        void onSuccess(List<ChargeInfo> chargeInfoList);

        void onFailed(String msg);
    }
}

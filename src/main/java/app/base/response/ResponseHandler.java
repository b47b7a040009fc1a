package app.base.response;

import android.os.Handler;
import android.os.Looper;

import com.zenlenia.baseutils.util.ToastUtil;
import com.zenlenia.deepznms.BaseApplication;

/**
 * Shows a server error message to the user; may be called from any thread.
 */
public class ResponseHandler {

    public static void showError(String msg) {
        new Handler(Looper.getMainLooper()).post(() -> ToastUtil.show(BaseApplication.getInstance(), msg));
    }
}

package com.zenlenia.deepznms.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;

import androidx.core.app.ActivityCompat;

import com.zenlenia.baseutils.common.DateFormatUtil;
import com.zenlenia.deepznms.BaseApplication;
import com.zenlenia.deepznms.activity.mine.ChargeActivity;
import com.zenlenia.deepznms.activity.mine.PreLoginActivity;
import com.zenlenia.deepznms.callback.ItemsClickListener;
import com.zenlenia.deepznms.callback.RequestHelpCallback;
import com.zenlenia.deepznms.db.LocalUserStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import debug.log.util.LogUtils;

public class Utils {
    /** Free generations of a user without VIP: per day and in all (reset after paying). */
    static final int FREE_PER_DAY = 3;
    static final int FREE_TOTAL = 10;
    static final String KEY_CONSUME_NUMS = "consume_nums";
    private static final String DEFAULT_CHANNEL = "official";
    private static long lastClickTime;

    // ---- start-up ----

    /** The OCR service needs no token of its own here: OcrHelper sends through the app server. */
    public static void initAccessToken() {
        LogUtils.log("initAccessToken");
    }

    /** The share / sign-in SDK stand-in needs no set-up. */
    public static void UMInit(Context context) {
        LogUtils.log("UMInit");
    }

    /** The tmp (cache) folder, needed without the storage permission. */
    public static void createCacheDirectory() {
        new File(CommonConfig.getTmpPath()).mkdirs();
    }

    /** The app's data folders. */
    public static void createDirectory() {
        new File(CommonConfig.getConfPath()).mkdirs();
        new File(CommonConfig.getMusicPath()).mkdirs();
        new File(CommonConfig.getImagePath()).mkdirs();
    }

    // ---- info ----

    /** The channel of this build: manifest meta-data "CHANNEL", else "official". */
    public static String getAppChannel() {
        Context context = BaseApplication.getInstance();
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String channel = meta == null ? null : meta.getString("CHANNEL");
            return channel == null ? DEFAULT_CHANNEL : channel;
        } catch (PackageManager.NameNotFoundException e) {
            return DEFAULT_CHANNEL;
        }
    }

    public static String getVersionName() {
        Context context = BaseApplication.getInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getPrivacyUrl() {
        return "https://www.docs.example/newapp/default/#/pages/agreement/agreement?app=示例应用&abb=示例科技&c=示例科技有限公司&type=ys&appid=YOUR_APP_ID";
    }

    public static String getUserStatementUrl() {
        return "https://www.docs.example/newapp/default/#/pages/agreement/agreement?app=示例应用&abb=示例科技&c=示例科技有限公司&type=yh&appid=YOUR_APP_ID";
    }

    /** The "base" object of every request: app, device and the signed-in user. */
    public static Object getBaseInfos() {
        Context context = BaseApplication.getInstance();
        LocalUserStore user = LocalUserStore.getInstance();
        Map<String, Object> base = new HashMap<>();
        base.put("appid", "anddeepznms");
        base.put("version", getVersionName());
        base.put("channel", getAppChannel());
        base.put("userId", user.userId);
        base.put("token", user.token);
        base.put("deviceId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        base.put("os", "android " + Build.VERSION.RELEASE);
        return base;
    }

    // ---- navigation ----

    /** The VIP center, opened on the given tab. */
    public static void goVipCenter(Context context, int index) {
        context.startActivity(new Intent(context, ChargeActivity.class).putExtra("index", index));
    }

    public static void goLogin(Activity activity) {
        PreLoginActivity.start(activity);
    }

    /** Explains why the permissions are needed, then asks for them (all-files access in settings). */
    public static void goPermission(Context context, ArrayList<String> reasons, ArrayList<String> permissions) {
        showTip(context, String.join("\n", reasons), "取消", "去授权", position -> {
            if (position != 1) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                context.startActivity(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                        Uri.parse("package:" + context.getPackageName())));
            } else {
                ActivityCompat.requestPermissions((Activity) context, permissions.toArray(new String[0]), 1);
            }
        });
    }

    // ---- dialogs ----

    /** Two-button tip: the left button gives 0, the right one 1. */
    public static void showTip(Context context, String msg, String left, String right, ItemsClickListener listener) {
        showTip(context, null, msg, left, right, listener);
    }

    public static void showTip(Context context, String title, String msg, String left, String right, ItemsClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setNegativeButton(left, (dialog, which) -> listener.onItemsClick(0))
                .setPositiveButton(right, (dialog, which) -> listener.onItemsClick(1))
                .show();
    }

    /** Confirms paying by WeChat (1) or the other way (2): 1 = pay. */
    public static void showPayTip(Activity activity, int payType, ItemsClickListener listener) {
        showTip(activity, "确认使用" + (payType == 1 ? "微信" : "支付宝") + "支付？", "取消", "去支付", listener);
    }

    // ---- gates ----

    /**
     * Usage check before a generation. VIP users pass; others have FREE_PER_DAY free uses a day
     * and FREE_TOTAL in all: onError(3) when today's are spent, onError(5) when all are spent.
     */
    public static void writeRequestHelp(int type, RequestHelpCallback callback) {
        if (LocalUserStore.getInstance().isVip()) {
            callback.onSuccess(type);
            return;
        }
        String today = DateFormatUtil.format("" + System.currentTimeMillis() / 1000, "yyyy-MM-dd");
        int total = (int) SPUtils.get(KEY_CONSUME_NUMS, 0);
        int todayNums = today.equals(SPUtils.get("consume_day", "")) ? (int) SPUtils.get("consume_today", 0) : 0;
        if (total >= FREE_TOTAL) {
            callback.onError(5);
            return;
        }
        if (todayNums >= FREE_PER_DAY) {
            callback.onError(3);
            return;
        }
        SPUtils.put(KEY_CONSUME_NUMS, total + 1);
        SPUtils.put("consume_day", today);
        SPUtils.put("consume_today", todayNums + 1);
        callback.onSuccess(type);
    }

    // ---- helpers ----

    /** True when called again within ms of the previous call. */
    public static boolean isFastDoubleClick(long ms) {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < ms;
        lastClickTime = now;
        return fast;
    }

    public static int dip2px(Context context, float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    /** Draws the screen under a transparent status bar, the title view padded below it. */
    public static void setStatusBar(Activity activity, View titleView) {
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        titleView.setPadding(titleView.getPaddingLeft(), titleView.getPaddingTop() + height,
                titleView.getPaddingRight(), titleView.getPaddingBottom());
    }

    /** Saves the bitmap as PNG. */
    public static void saveBitmapFile(Bitmap bitmap, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The number formatted with a DecimalFormat pattern, e.g. ("#.##", "19.9") gives "19.9". */
    public static String setFormat(String pattern, String number) {
        return new DecimalFormat(pattern).format(Double.parseDouble(number));
    }

    /** Reads an encrypted record file and decrypts it with the key. */
    public static String readRecordFileData(String path, String key) {
        return Base64DES.decrypt(FileUtil.readTxt(path).trim(), key);
    }

    public static boolean canVerticalScroll(EditText editText) {
        return editText.canScrollVertically(1) || editText.canScrollVertically(-1);
    }

    /** Shows the text in the editor with every occurrence of the words in red. */
    public static void illegalMessageCode(List<String> words, EditText editText, String text) {
        SpannableString span = new SpannableString(text);
        for (String word : words) {
            for (int i = text.indexOf(word); i >= 0 && !word.isEmpty(); i = text.indexOf(word, i + word.length())) {
                span.setSpan(new ForegroundColorSpan(Color.RED), i, i + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        editText.setText(span);
    }

    /** {width, height} of the video at the URL; {0, 0} when it cannot be read. */
    public static int[] getVideoWidthHeight(String url) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(url, new HashMap<>());
            return new int[]{Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)),
                    Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT))};
        } catch (Exception e) {
            return new int[]{0, 0};
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

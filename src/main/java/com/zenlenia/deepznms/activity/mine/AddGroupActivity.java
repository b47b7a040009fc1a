/*
 * Shows a web page in a WebView, taken from the launching intent or else from the stored service
 * URL, and lets that page call back into native code. Before loading, initView clears the cache,
 * form data, history and web storage, enables JavaScript and DOM storage, and registers
 * GroupJsBridge under the name GroupHandler. The page's bridge calls either start a deep link with
 * a group key or share an image through the Umeng share library. The back button and system back
 * walk the page history before closing, and the WebView follows the activity's pause, resume and
 * destroy.
 */
package com.zenlenia.deepznms.activity.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.zenlenia.deepznms.BaseActivity;
import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.db.LocalUserStore;
import com.zenlenia.deepznms.utils.CommonConfig;
import com.zenlenia.deepznms.utils.PermissionUtils;
import com.zenlenia.deepznms.utils.ProgressWheel;
import com.zenlenia.deepznms.utils.SPUtils;
import com.zenlenia.deepznms.utils.StringUtil;
import com.zenlenia.deepznms.utils.Utils;

import java.io.File;

public class AddGroupActivity extends BaseActivity {
    private ImageView backImage;
    private WebView webView;
    private TextView titleText;
    private RelativeLayout loadingLayout;
    private ProgressWheel progressWheel;
    private LinearLayout rootLayout;
    String url;
    private void bindViews(View view) {
        rootLayout=  view.findViewById(R.id.m_root_ll);
        titleText=view.findViewById(R.id.m_title_tv);
        loadingLayout = view.findViewById(R.id.loading_layout);
        webView = view.findViewById(R.id.webView1);
        progressWheel = view.findViewById(R.id.progress_wheel);
        backImage = view.findViewById(R.id.m_back_iv);
        // The back arrow shares handleBackClick's logic with onBackPressed: it goes back in web
        // history first and finishes only when there is none.
        backImage.setOnClickListener(v -> onBackButtonClick(v));
    }

    private void onBackButtonClick(View view) {
        handleBackClick(view);
    }

    private void handleBackClick(View view) {
        int id = view.getId();
        if (id == R.id.m_back_iv) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }

    /**
     * Puts the target URL into the "url" extra that initView reads; a failure to start is printed
     * and ignored.
     */
    public static void launch(Activity context, String url) {
        try {
            Intent intent = new Intent(context, AddGroupActivity.class);
            intent.putExtra("url", url);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_help;
    }

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
         // An empty or missing extra falls back to the service URL kept in LocalUserStore.
         url = getIntent().getStringExtra("url");
        if (StringUtil.isEmpty(url)) {
            url = LocalUserStore.getInstance().getServiceUrl();
        }
        titleText.setText("智能客服");
        Utils.setStatusBar(this,rootLayout);
        // Clearing the cache, history and all web storage, together with LOAD_NO_CACHE below,
        // means each visit loads fresh content with no data kept from earlier sessions.
        webView.clearCache(true);
        webView.clearFormData();
        webView.clearHistory();
        WebStorage.getInstance().deleteAllData();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(true);

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setAllowFileAccess(false);

        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

    progressWheel.setBarWidth(Utils.dip2px(this,1.5f));
        loadingLayout.setVisibility(View.GONE);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true on every path means the WebView never handles navigation on its
                // own. Links starting with "http" are reloaded in this view, and any other scheme
                // is dropped without loading.
                if (url.startsWith("http")) {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });
        // Page JavaScript reaches the methods of GroupJsBridge through this name. The same name is
        // removed in onDestroy.
        webView.addJavascriptInterface(new GroupJsBridge(), "GroupHandler");
        webView.loadUrl(url);
    }
    /**
     * Calls from the page arrive here, and each call forwards only when its url argument is
     * non-null.
     */
    public class GroupJsBridge {
        @JavascriptInterface
        public void jointQQ(String key, String device, String url) {
            if (url != null) {
                joinQQGroup(key, url);
            }
        }

        @JavascriptInterface
        public void jointWX(String property, String url) {
            if (url != null) {
                joinWeChatGroup(property, url);
            }
        }


    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bridge is removed before destroy so the page cannot call back into a closing
        // activity.
        webView.removeJavascriptInterface("GroupHandler");
        webView.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request code 1 is treated as the storage request; if the permission is still not
        // granted, a refusal flag is saved in preferences.
        if (requestCode == 1) {
            if (!PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                SPUtils.put("refuse_sdcard", true);
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };

    /**
     * An empty url shares the local "invite.jpg" from the configured image path; any other value
     * is treated as a remote image URL.
     */
    public void shareImage(final String url, final SHARE_MEDIA channel, final String shareTitel) {
        UMImage image;
        if (StringUtil.isEmpty(url)) {
            String defaultImgage = CommonConfig.getImagePath()  + "invite.jpg";
            image = new UMImage(this, new File(defaultImgage));
        } else {
            image = new UMImage(this, url);
        }
        // The share callbacks in shareListener do nothing, so the result of the share is not
        // reported anywhere.
        new ShareAction(this)
                .setPlatform(channel)
                .withMedia(image)
                .setCallback(shareListener)
                .share();
    }

    public boolean joinQQGroup(String key, String groupKey) {
        Intent intent = new Intent();
        // The group key is appended to an already URL-encoded query, so it is expected to be safe
        // to append as it is.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + groupKey));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            Toast.makeText(this, " 未安装手Q或安装的版本不支持", Toast.LENGTH_LONG).show();
            return false;
        }
    }

    public boolean joinWeChatGroup(String titlePrefix, String url) {
        // The share title is the prefix followed by the current time from StringUtil; the method
        // returns true whatever the share outcome.
        shareImage(url, SHARE_MEDIA.WEIXIN, titlePrefix + StringUtil.getCurrentTime());
        return true;
    }
}

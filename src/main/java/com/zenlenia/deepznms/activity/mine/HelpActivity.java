/*
 * Shows a web page in a WebView, taking its title and URL from intent extras that openWeb fills
 * in, so starting the screen through openWeb keeps both extras present. A loading view covers the
 * page until the WebViewClient reports a finished page, and is then hidden.
 */
package com.zenlenia.deepznms.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenlenia.deepznms.BaseActivity;
import com.zenlenia.deepznms.R;

/**
 * An in-app web page under a title; the loading view shows until the page has loaded.
 */
public class HelpActivity extends BaseActivity {

    public static void openWeb(Context context, String title, String url) {
        Intent intent = new Intent(context, HelpActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help;
    }

    @Override
    protected void initView() {
        setTitleText(getIntent().getStringExtra("title"));
        initBackButton();
        View loadingLayout = findViewById(R.id.loading_layout);
        WebView webView = findViewById(R.id.webView1);
        // Setting any WebViewClient also keeps link navigation inside this WebView instead of
        // handing it to a browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                loadingLayout.setVisibility(View.GONE);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}

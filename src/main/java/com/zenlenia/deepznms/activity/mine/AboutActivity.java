/*
 * Shows the About screen with the version number, links to sub-screens and web pages, and a hidden
 * logo-tap gesture that shows the app's channel. bindViews looks up every view and gives each a
 * small click method, and all of those forward to handleClick, which picks an action by view id.
 * initView must call bindViews before anything else, because every later step uses the bound
 * fields. The static helpers check which packages are installed and open a store listing, and
 * openAppStore combines them over a fixed list of store packages.
 */
package com.zenlenia.deepznms.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlenia.baseutils.widget.MultiImageView;
import com.zenlenia.deepznms.AppConstants;
import com.zenlenia.deepznms.BaseActivity;
import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.db.LocalUserStore;
import com.zenlenia.deepznms.network.personal.PersonalActivity;
import com.zenlenia.deepznms.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AboutActivity extends BaseActivity {
    private TextView versionText, companyText, icpText,titleText;
    private ImageView backImage;
    private LinearLayout rootLayout,blockedLayout,publicityLayout, contactLayout, personalLayout, evaLayout, logLayout,feedbackLayout, versionLayout, privacyLayout, userStatementLayout;
    /**
     * Number of logo taps that must fall inside the time window; it also sets the size of the
     * timestamp buffer.
     */
    final int maxClickCount = 3;
    /**
     * Sliding window of the most recent logo tap times in uptime milliseconds, with the oldest at
     * index 0 and the newest at the last index.
     */
    long[] clickTimestamps = new long[maxClickCount];


    MultiImageView logoView;

    private void onPersonalClick(View view) {
        handleClick(view);
    }

    private void bindViews(View view) {
        rootLayout=  view.findViewById(R.id.m_root_ll);
        titleText=view.findViewById(R.id.m_title_tv);
        versionText = view.findViewById(R.id.m_version_num_tv);
        companyText = view.findViewById(R.id.m_company_tv);
        blockedLayout=view.findViewById(R.id.blocked_ll);
        publicityLayout=view.findViewById(R.id.m_publicity_ll);
        personalLayout = view.findViewById(R.id.m_personal_ll);
        logoView = view.findViewById(R.id.logo);
        backImage = view.findViewById(R.id.m_back_iv);
        logLayout = view.findViewById(R.id.m_log_ll);
        contactLayout = view.findViewById(R.id.m_contact_ll);
        evaLayout = view.findViewById(R.id.m_eva_ll);
        feedbackLayout = view.findViewById(R.id.m_feedback_ll);
        versionLayout = view.findViewById(R.id.m_version_ll);
        privacyLayout = view.findViewById(R.id.m_privacy_ll);
        userStatementLayout = view.findViewById(R.id.m_user_statement_ll);
        icpText = view.findViewById(R.id.icp_tv);
        // Each listener calls its own small method, and every one of those ends in handleClick.
        personalLayout.setOnClickListener(v -> onPersonalClick(v));
        logoView.setOnClickListener(v -> onLogoClick(v));
        backImage.setOnClickListener(v -> onBackClick(v));
        logLayout.setOnClickListener(v -> onLogClick(v));
        contactLayout.setOnClickListener(v -> onContactClick(v));
        evaLayout.setOnClickListener(v -> onEvaClick(v));
        feedbackLayout.setOnClickListener(v -> onFeedbackClick(v));
        versionLayout.setOnClickListener(v -> onVersionClick(v));
        privacyLayout.setOnClickListener(v -> onPrivacyClick(v));
        publicityLayout.setOnClickListener(v -> onPublicityClick(v));
        userStatementLayout.setOnClickListener(v -> onUserStatementClick(v));
        blockedLayout.setOnClickListener(v -> onBlockedClick(v));
        icpText.setOnClickListener(v -> onIcpClick(v));
    }

    private void onLogClick(View view) {
        handleClick(view);
    }

    private void onBlockedClick(View view) {
        handleClick(view);
    }

    private void onContactClick(View view) {
        handleClick(view);
    }

    private void onPrivacyClick(View view) {
        handleClick(view);
    }

    /**
     * 判断是否安装目标应用
     *
     * @param context     上下文
     * @param packageName 目标应用安装后的包名
     * @return 是否已安装目标应用
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        // Builds the name list from every installed package and then tests membership, so a null
        // package list gives false rather than an exception.
        PackageManager packageManager = context.getPackageManager();
//获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        List<String> packageNames = new ArrayList<>();
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                packageNames.add(packageInfos.get(i).packageName);
            }
        }
        return packageNames.contains(packageName);
    }

    private void onEvaClick(View view) {
        handleClick(view);
    }

    private void onUserStatementClick(View view) {
        handleClick(view);
    }


    public static void openMarket(Context ctx, String appPkg, String marketPkg) {
        try {
            // The market scheme lets any installed store resolve the listing; setting a package
            // below narrows resolution to that one store.
            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkg)) {
                intent.setPackage(marketPkg);
            }
            // NEW_TASK is needed because ctx may be a non-Activity Context, which cannot start an
            // activity without it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        } catch (Exception e) {
            // A failed start, for example when no store handles the URI, is printed and ignored,
            // so callers get no signal that nothing opened.
            e.printStackTrace();
        }
    }

    private void onFeedbackClick(View view) {
        handleClick(view);
    }

    private void onBackClick(View view) {
        handleClick(view);
    }

    private void onLogoClick(View view) {
        handleClick(view);
    }

    private void onPublicityClick(View view) {
        handleClick(view);
    }

    /**
     * Shifts every stored timestamp one slot left, dropping the oldest, and then writes the
     * current time into the last slot.
     */
    private void checkClickTimes(int minTimes, long duration) { System.arraycopy(clickTimestamps, 1, clickTimestamps, 0, clickTimestamps.length - 1);
        clickTimestamps[clickTimestamps.length - 1] = SystemClock.uptimeMillis();
        // With three slots and a 1000 ms window, taps at 5000, 5300 and 5800 leave 5000 at index
        // 0, and 5000 is at least 5800 - 1000, so the toast shows. Taps at 5000, 5600 and 6200
        // fail because 5000 is below 5200.
        if (clickTimestamps[0] >= (SystemClock.uptimeMillis() - duration)) {
            // Replacing the array clears the tap history, so a further full set of quick taps is
            // needed before the toast shows again.
            clickTimestamps = new long[minTimes];
            Toast.makeText(this, Utils.getAppChannel(), Toast.LENGTH_SHORT).show();
        }
    }

    private void onIcpClick(View view) {
        handleClick(view);
    }


    /**
     * All clicks on the screen land here and are matched by view id, so a view whose id matches no
     * branch does nothing.
     */
    private void handleClick(View view) {
        int id = view.getId();
        if (id == R.id.icp_tv) {
            HelpActivity.openWeb(AboutActivity.this, "ICP备案", "https://beian.miit.gov.cn/#");
        } else if (id == R.id.m_personal_ll) {
            startActivity(new Intent(AboutActivity.this, PersonalActivity.class));
        } else if (id == R.id.logo) {
            // Three logo taps within one second show the channel toast.
            checkClickTimes(maxClickCount, 1000);
        } else if (id == R.id.m_back_iv) {
            finish();
        } else if (id == R.id.m_contact_ll) {
            startActivity(new Intent(AboutActivity.this, ContactActivity.class));
        } else if (id == R.id.m_eva_ll) {
            startActivity(new Intent(AboutActivity.this, EvaActivity.class));
        } else if (id == R.id.m_publicity_ll) {
           startActivity(new Intent(AboutActivity.this, PublicityActivity.class));
        } else if (id == R.id.m_feedback_ll) {
            startActivity(new Intent(AboutActivity.this, FeedBackActivity.class));
        } else if (id == R.id.m_log_ll) {
            Intent intent = new Intent();
            intent.setClass(this, LogActivity.class);
            startActivity(intent);
        } else if (id == R.id.m_privacy_ll) {
            // The page title is the localized app name followed by a fixed suffix, and the URL
            // comes from Utils.
            HelpActivity.openWeb(AboutActivity.this, getString(R.string.app_name) + "隐私政策", Utils.getPrivacyUrl());
        } else if (id == R.id.m_user_statement_ll) {
            HelpActivity.openWeb(AboutActivity.this, "用户服务条款", Utils.getUserStatementUrl());
        } else if (id == R.id.blocked_ll) {

        } else if (id == R.id.m_version_ll) {
            showToast("已是最新版!");
        }
    }


    /**
     * Tries a fixed list of store packages in priority order and opens this app's listing in the
     * first one installed. If none is installed, nothing happens.
     */
    private void openAppStore() {
        if (isAppInstalled(this, "com.tencent.android.qqdownloader")) {
            openMarket(this, "com.zenlenia.deepznms", "com.tencent.android.qqdownloader");
        } else if (isAppInstalled(this, "com.huawei.appmarket")) {
            openMarket(this, "com.zenlenia.deepznms", "com.huawei.appmarket");
        } else if (isAppInstalled(this, "com.bbk.appstore")) {
            openMarket(this, "com.zenlenia.deepznms", "com.bbk.appstore");
        } else if (isAppInstalled(this, "com.oppo.market")) {
            openMarket(this, "com.zenlenia.deepznms", "com.oppo.market");
        } else if (isAppInstalled(this, "com.sec.android.app.samsungapps")) {
            openMarket(this, "com.zenlenia.deepznms", "com.sec.android.app.samsungapps");
        } else if (isAppInstalled(this, "com.xiaomi.market")) {
            openMarket(this, "com.zenlenia.deepznms", "com.xiaomi.market");
        } else if (isAppInstalled(this, "com.qihoo.appstore")) {
            openMarket(this, "com.zenlenia.deepznms", "com.qihoo.appstore");
        } else if (isAppInstalled(this, "com.wandoujia.phoenix2")) {
            openMarket(this, "com.zenlenia.deepznms", "com.wandoujia.phoenix2");
        } else if (isAppInstalled(this, "com.taobao.appcenter")) {
            openMarket(this, "com.zenlenia.deepznms", "com.taobao.appcenter");
        } else if (isAppInstalled(this, "com.hiapk.marketpho")) {
            openMarket(this, "com.zenlenia.deepznms", "com.hiapk.marketpho");
        } else if (isAppInstalled(this, "cn.goapk.market")) {
            openMarket(this, "com.zenlenia.deepznms", "cn.goapk.market");
        } else if (isAppInstalled(this, "com.baidu.appsearch")) {
            openMarket(this, "com.zenlenia.deepznms", "com.baidu.appsearch");
        }
    }
    private void onVersionClick(View view) {
        handleClick(view);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView() {
        // The views are looked up from the decor view, so this depends on the base class having
        // set the content view from getLayoutId before initView runs.
        bindViews(getWindow().getDecorView());
        titleText.setText("关于");
        initImmersionBarView(rootLayout);
        versionText.setText("版本号：" + Utils.getVersionName());
        // The blocked entry is only made visible here and never hidden, so a user who is not
        // logged in sees whatever visibility the layout sets by default.
        if (LocalUserStore.getUser().isLogin() && LocalUserStore.getUser().getUserId() != null) {
            blockedLayout.setVisibility(View.VISIBLE);
        }
        // The publicity entry shows only for one build channel and is hidden for all others.
        if (AppConstants.appChannel.equals("oppo")) {
            publicityLayout.setVisibility(View.VISIBLE);
        } else {
            publicityLayout.setVisibility(View.GONE);
        }
    }
}

/*
 * Main screen that hosts five fragment tabs in a ViewPager with a hand-built bottom bar. Tab taps,
 * page swipes, new intents and RxBus "refresh" events all lead to selectTab, which keeps the pager
 * page and the bar's icons and colours in step through the shared currentIndex. initView runs once
 * per creation: it binds the views, builds the pager, resets per-day preference flags, fires
 * analytics and SDK setup, then prepares storage. onResume checks version validity on every resume
 * and offers an exit when the version is invalid.
 */
package com.zenlenia.deepznms.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dmcbig.mediapicker.entity.Media;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.qiyukf.unicorn.api.Unicorn;
import com.zenlenia.baseutils.common.DateFormatUtil;
import com.zenlenia.baseutils.util.ToastUtil;
import com.zenlenia.deepznms.AppConstants;
import com.zenlenia.deepznms.BaseActivity;
import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.activity.camera.CropActivity;
import com.zenlenia.deepznms.activity.mine.ChargeActivity;
import com.zenlenia.deepznms.adapter.PagerAdapter;
import com.zenlenia.deepznms.data.AnalyticsManager;
import com.zenlenia.deepznms.data.AppConfigRequest;
import com.zenlenia.deepznms.db.LocalUserStore;
import com.zenlenia.deepznms.dialog.ConfirmDialog;
import com.zenlenia.deepznms.dialog.DialogCallback;
import com.zenlenia.deepznms.dialog.DiscountDialog;
import com.zenlenia.deepznms.event.RefreshEvent;
import com.zenlenia.deepznms.fragment.AssistantFragment;
import com.zenlenia.deepznms.fragment.CreatorFragment;
import com.zenlenia.deepznms.fragment.HomeFragment;
import com.zenlenia.deepznms.fragment.MineFragment;
import com.zenlenia.deepznms.fragment.VideoFragment;
import com.zenlenia.deepznms.tts.AnchorManager;
import com.zenlenia.deepznms.utils.CommonConfig;
import com.zenlenia.deepznms.utils.CommonSetting;
import com.zenlenia.deepznms.utils.FileUtil;
import com.zenlenia.deepznms.utils.PermissionUtils;
import com.zenlenia.deepznms.utils.SPUtils;
import com.zenlenia.deepznms.utils.StringUtil;
import com.zenlenia.deepznms.utils.Utils;
import com.zenlenia.deepznms.versionupdate.VersionUpdater;

import java.util.ArrayList;

public class HomeActivity extends BaseActivity {

    private ViewPager viewPager;

    private ImageView homeIcon;
    private TextView homeText;
    private ImageView createIcon;
    private TextView createText;
    private ImageView mineIcon;
    private TextView mineText;
    private TextView assistantText;
    private ImageView assistantIcon;
    private ImageView videoIcon;
    private TextView videoText;
    private LinearLayout bottomLayout;
    private LinearLayout mineLayout;
    private LinearLayout homeLayout;
    private LinearLayout createLayout;
    private LinearLayout videoLayout;
    private LinearLayout assistantLayout;
    private ImageView discountIcon;
    VersionUpdater versionUpdater;
    PagerAdapter pagerAdapter;
    ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Index of the shown tab, 0 to 4, in the order the fragments are added in initView; both
     * selectTab and onNewIntent write it.
     */
    int currentIndex = 0;

    /**
     * Zero means no earlier press, which makes the first back press only show the hint.
     */
    private long lastBackPressTime = 0; // 上一次按下返回键的时间

    Handler handler = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        // This must come before the pager setup, because viewPager is only assigned inside
        // bindViews.
        bindViews(getWindow().getDecorView());
        // Registering here lets onRefresh receive "refresh" events posted by the fragments;
        // onDestroy unregisters.
        RxBus.get().register(this);

        // The add order fixes the indices used by onTabClick and selectTab: Home 0, Creator 1,
        // Video 2, Assistant 3, Mine 4.
        fragments.add(new HomeFragment());
        fragments.add(new CreatorFragment());
        fragments.add(new VideoFragment());
        fragments.add(new AssistantFragment());
        fragments.add(new MineFragment());
        pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the page count (5) keeps every tab's fragment alive once created, so
        // switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setCurrentItem(currentIndex);
        // Swipes go through selectTab so the bottom bar follows the page; selectTab then sets the
        // same item again without animation.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The login analytics event fires only when the config folder is absent and the "active"
        // preference is still false.
        if(!FileUtil.isExistFolder(CommonConfig.getConfPath()) && (boolean) SPUtils.get("active", false) == false){
            AnalyticsManager.getInstance().onLogin(this);
        }
        String firstToday = CommonSetting.instance().getIsTodayFirst();
        // The current time is passed as epoch seconds in a string and formatted as yyyy-MM-dd,
        // giving a value that is compared with stored day strings.
        String today = DateFormatUtil.format(""
                + System.currentTimeMillis() / 1000, "yyyy-MM-dd");
        // On the first launch of a new day, the stored day is updated first so later launches that
        // day skip this block. The sign-in status, coupon flags and extraction counters are then
        // reset.
        if(!today.equals(firstToday)) {
            CommonSetting.instance().setIsTodayFirst(today);
            SPUtils.put("SignStatus", false);
            SPUtils.put("showCoupon", false);
            SPUtils.put("vip_coupon", "");
            SPUtils.put("RemoveCopyExtraction", 0);
            CommonSetting.instance().setExtractTextNum(0);

        }

        String firstRetain = CommonSetting.instance().getIsRetainFirst();
        // A stored value of "0" means no retention day was recorded, so today is saved. Any other
        // stored day that differs from today fires the exit analytics event, and this branch
        // leaves the stored value unchanged.
        if(!today.equals(firstRetain)){
            if(!firstRetain.equals("0")) {
                AnalyticsManager.getInstance().onExit(HomeActivity.this);
            }else {
                CommonSetting.instance().setIsRetainFirst(today);
            }
        }

        Unicorn.initSdk();
        Utils.initAccessToken();

        initStorage();
    }

    /**
     * Runs from initView and again on an "init_sdcard" event, so every step here can run more than
     * once. The cache directory is always created; the other directories and the stored user are
     * loaded only with MANAGE_EXTERNAL_STORAGE granted.
     */
    private void initStorage(){
        Utils.createCacheDirectory();
        if(PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)){
            Utils.createDirectory();
            LocalUserStore.getUser();
            LocalUserStore.getInstance().loadUserInfo(null);
        }

        AnchorManager.instance();
        AppConfigRequest.getInstance(this).request("", null);
        // The VIP check reads the user even without the storage permission, and each call sends a
        // non-VIP user to the VIP centre.
        if (LocalUserStore.getUser().isVip() == false) {
            Utils.goVipCenter(this, 1);
        }
    }

    /**
     * All five tab layouts share onTabClick, which maps the clicked layout's id to a page index.
     */
    private void bindViews(View view) {
        viewPager = view.findViewById(R.id.viewpager);
        homeIcon = view.findViewById(R.id.m_home_iv);
        homeText = view.findViewById(R.id.m_home_tv);
        createIcon = view.findViewById(R.id.m_create_iv);
        createText = view.findViewById(R.id.m_create_tv);
        videoIcon = view.findViewById(R.id.m_video_iv);
        videoText = view.findViewById(R.id.m_video_tv);
        assistantIcon = view.findViewById(R.id.m_assistant_iv);
        assistantText = view.findViewById(R.id.m_assistant_tv);
        mineIcon = view.findViewById(R.id.m_mine_iv);
        mineText = view.findViewById(R.id.m_mine_tv);
        bottomLayout = view.findViewById(R.id.m_bottom_ll);
        homeLayout = view.findViewById(R.id.m_home_ll);
        createLayout = view.findViewById(R.id.m_create_ll);
        videoLayout = view.findViewById(R.id.m_video_ll);
        assistantLayout = view.findViewById(R.id.private_assistant_ll);
        mineLayout = view.findViewById(R.id.m_mine_ll);
        discountIcon = view.findViewById(R.id.m_discount_iv);
        homeLayout.setOnClickListener(v -> onTabClick(v));
        createLayout.setOnClickListener(v -> onTabClick(v));
        videoLayout.setOnClickListener(v -> onTabClick(v));
        assistantLayout.setOnClickListener(v -> onTabClick(v));
        mineLayout.setOnClickListener(v -> onTabClick(v));
    }

    private void onTabClick(View v) {
        switch (v.getId()) {
            case R.id.m_home_ll:
                selectTab(0);
                break;
            case R.id.m_create_ll:
                selectTab(1);
                break;
            case R.id.m_video_ll:
                selectTab(2);
                break;
            case R.id.private_assistant_ll:
                selectTab(3);
                break;
            // The Mine tab also posts a "to_mine" refresh event for listeners; this activity's
            // onRefresh has no branch for that type.
            case R.id.m_mine_ll:
                selectTab(4);
                RxBus.get().post("refresh", new RefreshEvent("to_mine"));
                break;
        }
    }

    /**
     * The selected tab gets white text and its checked icon, and the other four get colour
     * c_817c95 and unchecked icons. The page change is not animated, unlike the "home_index" event
     * path.
     */
    private void selectTab(int idx) {
        currentIndex = idx;
        homeText.setTextColor(getResources().getColor(idx == 0 ? R.color.white : R.color.c_817c95));
        homeIcon.setImageResource(idx == 0 ? R.mipmap.icon_home_checked : R.mipmap.icon_home_unchecked);
        createText.setTextColor(getResources().getColor(idx == 1 ? R.color.white : R.color.c_817c95));
        createIcon.setImageResource(idx == 1 ? R.mipmap.icon_creator_checked : R.mipmap.icon_creator_unchecked);
        videoText.setTextColor(getResources().getColor(idx == 2 ? R.color.white : R.color.c_817c95));
        videoIcon.setImageResource(idx == 2 ? R.mipmap.icon_video_checked : R.mipmap.icon_video_unchecked);
        assistantText.setTextColor(getResources().getColor(idx == 3 ? R.color.white : R.color.c_817c95));
        assistantIcon.setImageResource(idx == 3 ? R.mipmap.icon_private_assistant_checked : R.mipmap.icon_private_assistant_unchecked);
        mineText.setTextColor(getResources().getColor(idx == 4 ? R.color.white : R.color.c_817c95));
        mineIcon.setImageResource(idx == 4 ? R.mipmap.icon_mine_checked : R.mipmap.icon_mine_unchecked);
        viewPager.setCurrentItem(idx, false);
    }

    /**
     * Hold the most recent picker result; only onActivityResult sets them.
     */
    ArrayList<Media> selectedMedia;
    String imagePath;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 66, the first entry of the "select_result" list is sent to CropActivity as
        // "imagePath". An empty list does nothing. Null data, including a cancelled pick, shows
        // the error toast because resultCode is not checked.
        if (requestCode == 66) {
            if (data != null) {
                selectedMedia = data.getParcelableArrayListExtra("select_result");
                if (selectedMedia.size() > 0) {
                    imagePath = selectedMedia.get(0).path;
                    Intent intent = new Intent();
                    intent.setClass(HomeActivity.this, CropActivity.class);
                    intent.putExtra("imagePath", imagePath);
                    startActivity(intent);
                }
            } else {
                showToast("视频文件出错，请重新选择文件！");
            }
        }
    }

    //手机后退功能实现：
    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // Two presses within 2000 ms finish the activity. A press 1500 ms after the first
        // finishes; one 2500 ms after counts as a new first press and shows the hint again.
        if (lastBackPressTime == 0 || currentTime - lastBackPressTime > 2000) {
            lastBackPressTime = currentTime;
            ToastUtil.show(this, "再按一次退出程序");
        } else {
            finish(); // 结束应用程序
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops bus events from reaching views of a destroyed activity.
        RxBus.get().unregister(this);
        // Passing null clears every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing "index" extra falls back to 0, so such an intent returns to the Home tab.
        // selectTab already moves the pager, so the next setCurrentItem repeats that move.
        currentIndex = intent.getIntExtra("index", 0);
        selectTab(currentIndex);
        viewPager.setCurrentItem(currentIndex, false);
        // "showView" is forwarded as the value of a "to_create" refresh event, defaulting to 0.
        int showView = intent.getIntExtra("showView", 0);
        RefreshEvent refreshEvent = new RefreshEvent("to_create");
        refreshEvent.value = showView;
        RxBus.get().post("refresh", refreshEvent);
    }

    /**
     * Runs on the main thread because several branches touch views. The type string picks the
     * branch, and unknown types are ignored.
     */
    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag("refresh")
            }
    )
    public void onRefresh(RefreshEvent refreshEvent) {
        String action = refreshEvent.type;
        if (action.equals("init_sdcard")) {
            initStorage();
        }else if (action.equals("login")) {
            // Only a logged-in user proceeds. The app channel is filled in before registration
            // tracking if it is still empty, and the user is then taken to ChargeActivity.
            if (LocalUserStore.getUser().isLogin == true) {
                if(StringUtil.isEmpty(AppConstants.appChannel)) {
                    AppConstants.appChannel = Utils.getAppChannel();
                }
                AnalyticsManager.getInstance().trackRegister(HomeActivity.this);
                Intent intent = new Intent(HomeActivity.this, ChargeActivity.class);
                startActivity(intent);
            }
        } else if (action.equals("keyboard_open")) {
            // The bottom bar is hidden while the keyboard is open, and "keyboard_close" shows it
            // again.
            bottomLayout.setVisibility(View.GONE);
        } else if (action.equals("keyboard_close")) {
            bottomLayout.setVisibility(View.VISIBLE);
        }else if (action.equals("week_subscribe")) {
            new DiscountDialog(this).show();
        }else if (action.equals("home_index")) {
            // This is an animated jump; the page listener then calls selectTab so the bar and
            // currentIndex catch up.
            viewPager.setCurrentItem(refreshEvent.value);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The updater is created once and reused on later resumes.
        if (versionUpdater == null) {
            versionUpdater = new VersionUpdater(this);
        }
        // Confirming the invalid-version dialog ends the whole process with System.exit, while
        // cancelling leaves the app running.
        if(!versionUpdater.isValid()){
            ConfirmDialog.show(this, new DialogCallback.Listener() {
                @Override
                public void onConfirm() {
                    System.exit(0);
                }

                @Override
                public void onCancel() {

                }
            }, getString(R.string.invalid_version));
        }
        // The update check runs on every resume, whether or not the version was valid.
        versionUpdater.checkUpdate(1);
    }
}

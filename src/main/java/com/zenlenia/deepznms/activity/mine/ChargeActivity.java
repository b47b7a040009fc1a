/*
 * Shows the membership purchase screen and, for logged-out users, a one-time coupon offer that
 * leads into payment. initView binds the views, then takes the charge list from LocalUserStore, or
 * loads it asynchronously and falls back to an encrypted local file. filterChargeList keeps the
 * VIP products sorted by price, and initPages builds the ViewPager pages and tabs. The handler
 * runs these steps in order: message 1000 builds the pages, then message 2000, one second later,
 * checks for a coupon, which may open CouponDialog and start a payment. finish records the
 * "showCoupon" preference so later exits behave differently.
 */
package com.zenlenia.deepznms.activity.mine;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.hwangjr.rxbus.RxBus;
import com.zenlenia.baseutils.common.DateFormatUtil;
import com.zenlenia.baseutils.util.ToastUtil;
import com.zenlenia.deepznms.AppConstants;
import com.zenlenia.deepznms.BaseActivity;
import com.zenlenia.deepznms.BaseApplication;
import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.adapter.PagerAdapter;
import com.zenlenia.deepznms.ai.ChargeLoader;
import com.zenlenia.deepznms.ai.CouponRequest;
import com.zenlenia.deepznms.callback.ItemsClickListener;
import com.zenlenia.deepznms.callback.ResponseCallback;
import com.zenlenia.deepznms.data.AppConfigRequest;
import com.zenlenia.deepznms.data.ChargeSelector;
import com.zenlenia.deepznms.db.LocalUserStore;
import com.zenlenia.deepznms.wxpay.PayManager;
import com.zenlenia.deepznms.wxpay.WxPayManager;
import com.zenlenia.deepznms.dialog.CouponDialog;
import com.zenlenia.deepznms.event.RefreshEvent;
import com.zenlenia.deepznms.fragment.ChargeListFragment;
import com.zenlenia.deepznms.fragment.VipFragment;
import com.zenlenia.deepznms.manager.bean.ChargeInfo;
import com.zenlenia.deepznms.network.bean.CouponInfos;
import com.zenlenia.deepznms.utils.Base64DES;
import com.zenlenia.deepznms.utils.CommonConfig;
import com.zenlenia.deepznms.utils.CommonSetting;
import com.zenlenia.deepznms.utils.FileUtil;
import com.zenlenia.deepznms.utils.SPUtils;
import com.zenlenia.deepznms.utils.StringUtil;
import com.zenlenia.deepznms.utils.Utils;
import app.base.response.ResponseHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChargeActivity extends BaseActivity {

    private LinearLayout rootLayout;
    private ViewPager viewPager;
    private TextView titleText;
    private ConvenientBanner banner;
    /**
     * Index of the selected page. CouponDialog receives it as its mode, and only index 0 lets a
     * payment start.
     */
    int currentPage;
    private LinearLayout svipLayout;
    private TextView fuelBagText;
    /**
     * Filled once by initPages. The order of additions fixes the page indices that
     * updateTabHighlight and onTabClick assume.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();
    int startIndex;
    private ImageView backImage;
    String pendingTag;
    CouponInfos coupon;
    /**
     * True only when a coupon was parsed from the local coupon file. checkCouponStatus then reuses
     * that coupon instead of requesting one.
     */
    boolean hasCouponFile = false;

    int initialPage = 0;
    private List<ChargeInfo> chargeInfos = new ArrayList<>();
    /**
     * VIP products after filtering, highest price first. Index 0 is the product the coupon dialog
     * and coupon pricing use.
     */
    private List<ChargeInfo> vipChargeList = new ArrayList<>();

    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    // Same steps as the synchronous branch in initView, run here once the loaded
                    // list has arrived.
                    filterChargeList();
                    initPages();
                    handler.sendEmptyMessageDelayed(2000, 1000);
                    break;
                case 2000:
                    checkCouponStatus();
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_charge;
    }

    /**
     * Bubble sort, in place, descending by price parsed as a double. It returns the same list, or
     * a new empty list for null. A price that does not parse throws NumberFormatException.
     * Example: prices 30, 68, 12 give 68, 30, 12 after the first pass, because 30 and 68 swap and
     * 30 and 12 do not.
     */
    private static List<ChargeInfo> sortByPriceDesc(List<ChargeInfo> chargeList) {

        if (chargeList == null) {
            return new ArrayList<>();
        }

        // After pass i, the i+1 cheapest items sit at the tail, so each inner loop stops one slot
        // earlier.
        for (int i = 0; i < chargeList.size() - 1; i++) {//最多做n-1趟排序
            for (int j = 1; j < chargeList.size() - i; j++) {//对当前无序区间排序
                int preIn = j - 1;
                Double pre = Double.valueOf(Double.parseDouble(chargeList.get(preIn).getPrice()));
                Double cur = Double.valueOf(Double.parseDouble(chargeList.get(j).getPrice()));
                // Swaps only when strictly cheaper, so equal prices keep their relative order.
                if (pre.compareTo(cur) < 0) {
                    //交换数据
                    ChargeInfo tempData = chargeList.get(preIn);
                    chargeList.set(preIn, chargeList.get(j));
                    chargeList.set(j, tempData);
                }
            }
        }

        return chargeList;
    }

    private void onFuelBagClick(View view) {
        onTabClick(view);
    }

    private void initPages() {
        if (LocalUserStore.getInstance().isLogin()) {
            String vipendtime = CommonSetting.instance().getVipEndTime();
            // Needs at least ten characters. The first four are read as the expiry year and
            // compared with the current year formatted from epoch seconds.
            if (!StringUtil.isEmpty(vipendtime) && vipendtime.length() > 9) {
                int vipendYear = Integer.parseInt(vipendtime.substring(0, 4));
                String currentTime = "" + System.currentTimeMillis() / 1000L;
                int currentYear = Integer.parseInt(DateFormatUtil.format(currentTime, "yyyy"));
                // With a difference of 30 years or more, the charge list page is omitted and its
                // tab hidden, so VipFragment becomes page 0.
                if (vipendYear - currentYear < 30) {
                    fragments.add(ChargeListFragment.newInstance(vipChargeList));
                } else {
                    svipLayout.setVisibility(View.GONE);
                }
            }
            // Logged-in users always get VipFragment. With an empty or short expiry string it is
            // the only page, while the tab stays visible.
            fragments.add(new VipFragment());
        } else {
            // Logged-out users get just the charge list page, so the second tab is hidden.
            fragments.add(ChargeListFragment.newInstance(vipChargeList));
            fuelBagText.setVisibility(View.GONE);
        }

        PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager());
        adapter.setFragments(fragments);
        viewPager.setAdapter(adapter);
        // A limit equal to the page count keeps every fragment alive while the user swipes.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                updateTabHighlight(position);
                RefreshEvent refreshEvent = new RefreshEvent("coupon_index");
                refreshEvent.position = position;
                // Broadcasts the new position on the "refresh" tag so subscribers can follow the
                // page the user is on.
                RxBus.get().post("refresh", refreshEvent);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.setCurrentItem(initialPage);
        // Read back from the pager rather than copied from initialPage, so currentPage matches the
        // page actually shown.
        currentPage = viewPager.getCurrentItem();
        updateTabHighlight(initialPage);
    }

    /**
     * Both branches close the screen through finish. Logged-out users who have already seen the
     * coupon first get a "week_subscribe" event.
     */
    private void exitCharge() {
        if (LocalUserStore.getInstance().isLogin()) {
            //会员中心，直接关闭
            finish();
            return;
        }
        // Defaults to false. finish sets it to true, so only the first exit takes the plain
        // branch.
        boolean showCoupon = (Boolean) SPUtils.get("showCoupon", false);
        if (!showCoupon) {
            finish();
        } else {
            RefreshEvent refreshEvent = new RefreshEvent("week_subscribe");
            RxBus.get().post("refresh", refreshEvent);
            finish();
        }
    }

    private void checkCouponStatus() {
        // Coupons apply only to logged-out users.
        if (LocalUserStore.getInstance().isLogin()) return;
        if (hasCouponFile) {
            // A coupon restored from the file is handed to subscribers instead of opening the
            // dialog here.
            RefreshEvent refreshEvent = new RefreshEvent("coupon_get");
            refreshEvent.setCoupon(coupon);
            RxBus.get().post("refresh", refreshEvent);
        } else {
            fetchCoupons();
        }
    }

    private void updateTabHighlight(int position) {
        // Position 0 highlights the first tab and 1 highlights the second. A resource id of 0
        // clears the background, so any other position clears both.
        svipLayout.setBackgroundResource(position == 0 ? R.drawable.rect_purse_7 : 0);
        fuelBagText.setBackgroundResource(position != 1 ? 0 : R.drawable.rect_purse_7);
    }

    private void onTabClick(View view) {
        int id = view.getId();
        if (id == R.id.m_back_iv) {
            exitCharge();
        } else if (id == R.id.m_svip_ll) {
            updateTabHighlight(0);
            viewPager.setCurrentItem(0);
        } else if (id == R.id.m_fuel_bag_tv) {
            updateTabHighlight(1);
            viewPager.setCurrentItem(1);
        }
    }

    private void showCouponDialog() {
        // With no coupon, the screen closes instead of showing the dialog. This happens when the
        // request returns no coupons and no file copy exists.
        if (coupon == null) {
            finish();
            return;
        }

        // Without an end time, the end is now plus the VIP duration in seconds, capped at the
        // parsed endtime value. Example: start 1000 and duration 600 give 1600. An endtime of 1500
        // gives diff -100, so end_time becomes 1500.
        if (StringUtil.isEmpty(coupon.end_time)) {
            coupon.start_time = "" + System.currentTimeMillis() / 1000L;
            int vipDuration = LocalUserStore.getInstance().getVipDuration();
            long end_time = Long.parseLong(coupon.start_time) + vipDuration;
            coupon.end_time = "" + end_time;
            long vipEndTime = Long.parseLong(DateFormatUtil.parse(coupon.endtime, "yyyy-MM-dd HH:mm:ss"));
            long diff = vipEndTime - end_time;
            if (diff > 0) {
                coupon.end_time = "" + end_time;
            } else {
                coupon.end_time = "" + vipEndTime;
            }
        }
        CouponDialog dialog = new CouponDialog(this);
        dialog.setMode(currentPage);
        dialog.setCouponInfos(coupon);
        // Uses the top-priced VIP product, which requires vipChargeList to be non-empty.
        dialog.setChargeInfo(vipChargeList.get(0));
        dialog.setListener(new ItemsClickListener() {
            @Override
            public void onItemsClick(int payType) {
                if (currentPage == 0) {
                    // Float subtraction turned into a string. Example: promotion price "68" minus
                    // coupon price "10" gives "58.0". The string is formatted and passed to
                    // ChargeSelector.
                    String finalPrice = "" + (Float.parseFloat(vipChargeList.get(0).getPromotionPrice()) - Float.parseFloat(coupon.price));
                    Utils.showPayTip(ChargeActivity.this, payType, new ItemsClickListener() {
                        @Override
                        public void onItemsClick(int which) {
                            // Payment starts only when the confirmation tip reports 1.
                            if (which == 1) {
                                // The selected entry supplies the product id, title and
                                // subscription details. The discounted price still comes from
                                // finalPrice.
                                ChargeInfo vip = ChargeSelector.getInstance().select(Utils.setFormat("0", finalPrice), vipChargeList.get(0));

                                // payType is the one chosen in the coupon dialog
                                if (payType == 1) {
                                    // payType 1 goes to startWxPay. Every other value goes to
                                    // PayManager, which also receives the subscription and
                                    // quantity fields.
                                    WxPayManager.getInstance(ChargeActivity.this).startWxPay(vip.getProductId(), "vip", Double.parseDouble(finalPrice), Double.parseDouble(vip.getPromotionPrice()), ChargeActivity.this);
                                } else {
                                    PayManager.getInstance(ChargeActivity.this).startPay(vip.getProductId(), "vip", Double.parseDouble(finalPrice), Double.parseDouble(vip.getPromotionPrice()), 1, vip.getTitle(), vip.getIsSubscribe(), vip.getSubscribePrice(), vip.getQuantity(), vip.quantityUnit, ChargeActivity.this);
                                }

                            }
                        }
                    });
                }
            }
        });
        // Skips showing the dialog if the activity is already closing.
        if (!this.isFinishing()) {
            dialog.show();
        }
    }


    /**
     * Looks the views up in the decor view. Each of the three clickable views goes through a small
     * wrapper into onTabClick, which dispatches by view id.
     */
    private void bindViews(View view) {
        rootLayout = view.findViewById(R.id.m_root_ll);
        viewPager = view.findViewById(R.id.viewpager);
        titleText = view.findViewById(R.id.m_title_tv);
        banner = view.findViewById(R.id.banner);
        svipLayout = view.findViewById(R.id.m_svip_ll);
        fuelBagText = view.findViewById(R.id.m_fuel_bag_tv);
        backImage = view.findViewById(R.id.m_back_iv);

        backImage.setOnClickListener(this::onBackClick);
        svipLayout.setOnClickListener(this::onSvipClick);
        fuelBagText.setOnClickListener(this::onFuelBagClick);
    }

    private void loadCouponFile() {
        File file = new File(CommonConfig.getCouponFilePath());
        // No file means hasCouponFile stays false and coupon stays null.
        if (!file.exists()) {
            hasCouponFile = false;
        } else {
            String json = Utils.readRecordFileData(CommonConfig.getCouponFilePath(), "anddeepznms_coupon");
            Gson gson = new Gson();
            // The file content is read with a fixed record key and parsed as a single CouponInfos.
            coupon = gson.fromJson(json, CouponInfos.class);
            if (coupon != null) {
                hasCouponFile = true;
            } else {
                hasCouponFile = false;
                // An unparseable file is deleted, so the next open requests a coupon instead.
                file.delete();
            }
        }
    }

    private void loadChargeList() {
        ChargeLoader loader = new ChargeLoader(this);
        loader.load(new ChargeLoader.ChargeLoadCallback() {
            @Override
            public void onSuccess(List<ChargeInfo> chargeInfoList) {
                // A null or empty result leaves the pages unbuilt and sends no message. A
                // non-empty one is cached in LocalUserStore so later openings skip the request.
                if (chargeInfoList != null && chargeInfoList.size() >= 1) {
                    chargeInfos = chargeInfoList;
                    LocalUserStore.getInstance().saveChargeList(chargeInfos);
                    handler.sendEmptyMessage(1000);
                }
            }

            @Override
            public void onFailed(String msg) {
                // Fallback data is read from "charge.data" and decrypted with the key "charge". If
                // parsing yields null, filterChargeList shows a network error toast.
                String data = FileUtil.readJson(ChargeActivity.this, "charge.data");
                data = Base64DES.decrypt(data, "charge");
                Gson gson = new Gson();
                chargeInfos = gson.fromJson(data, new TypeToken<List<ChargeInfo>>() {
                }.getType());
                handler.sendEmptyMessage(1000);
            }
        });

    }

    /**
     * Only productType "2" counts. Ids containing "trial" are stored under "weekSubscribe" instead
     * of being listed. Type "1" and every other type are ignored. The list is cleared first, so
     * repeated calls do not duplicate entries.
     */
    private void filterChargeList() {
        vipChargeList.clear();
        if (chargeInfos == null) {
            ToastUtil.show(this, "数据获取失败，请检查网络!");
            return;
        }
        for (int i = 0; i < chargeInfos.size(); i++) {
            if (!chargeInfos.get(i).getProductType().equals("1")) {
                if (chargeInfos.get(i).getProductType().equals("2")) {
                    if (chargeInfos.get(i).getProductId().contains("trial")) {
                        SPUtils.put("weekSubscribe", chargeInfos.get(i));
                    } else {
                        vipChargeList.add(chargeInfos.get(i));
                    }
                }
            }
        }
        // The descending order makes index 0 the most expensive VIP product.
        vipChargeList = sortByPriceDesc(vipChargeList);
    }

    private void fetchCoupons() {
        CouponRequest request = new CouponRequest(this);
        request.load(new ResponseCallback() {
            @Override
            public void onSuccess(String msg) {
                Gson gson = new Gson();
                CouponInfos coupons = gson.fromJson(msg, CouponInfos.class);

                // Only the first coupon in the response is used. Its discount is applied to the
                // top VIP product's promotion price.
                List<CouponInfos> couponInfos = coupons.coupo;
                if (couponInfos != null && couponInfos.size() > 0) {
                    coupon = coupons.coupo.get(0);
                    String price = vipChargeList.get(0).getPromotionPrice();
                    float discountedPrice = Float.parseFloat(price) - Float.parseFloat(coupon.price);
                    String finalPrice = "" + discountedPrice;
                    ChargeSelector.getInstance().select(Utils.setFormat("0", finalPrice), vipChargeList.get(0));
                }
                // Called even when the response holds no coupons. In that case coupon is still
                // null, and showCouponDialog closes the screen.
                showCouponDialog();
            }

            @Override
            public void onFailed(String msg) {
                ResponseHandler.showError(msg);
            }
        });
    }

    private void onBackClick(View view) {
        onTabClick(view);
    }

    private void onSvipClick(View view) {
        onTabClick(view);
    }

    /**
     * The coupon file is loaded before the charge list, so the delayed check sees the cached
     * coupon. A stored charge list builds the pages at once; otherwise loadChargeList builds them
     * through message 1000.
     */
    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        RxBus.get().register(this);
        ImmersionBar.with(this)
                .titleBarMarginTop(rootLayout)
                .statusBarDarkFont(false)
                .navigationBarDarkIcon(false)
                .init();
        titleText.setText("会员中心");
        // Defaults to page 0 when the intent carries no "index" extra.
        startIndex = getIntent().getIntExtra("index", 0);
        initialPage = startIndex;
        currentPage = startIndex;
        AppConfigRequest.getInstance(BaseApplication.getInstance()).request("", null);
        loadCouponFile();
        chargeInfos = LocalUserStore.getInstance().getChargeList();
        if (chargeInfos == null || chargeInfos.size() == 0) {
            loadChargeList();
        } else {
            filterChargeList();
            initPages();
            handler.sendEmptyMessageDelayed(2000, 1000);
        }
        initBanner();
    }

    @Override
    public void onBackPressed() {
        // Back presses take the same exit path as the back icon.
        exitCharge();
    }

    /**
     * Every exit ends here. For a logged-out user, the login prompt is flagged only if
     * "showCoupon" was already true, and the flag is then always set. So the first exit just marks
     * it, and later exits raise the prompt.
     */
    @Override
    public void finish() {
        boolean isLogin = LocalUserStore.getInstance().isLogin();
        if (!isLogin) {
            boolean showCoupon = (Boolean) SPUtils.get("showCoupon", false);
            if (showCoupon) {
                AppConstants.loginPromptPending = true;
            }
        }
        SPUtils.put("showCoupon", true);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending 2000 message so the coupon check cannot run after destroy. The RxBus
        // registration from initView is released as well.
        handler.removeCallbacksAndMessages(null);
        RxBus.get().unregister(this);
    }

    /**
     * Builds a two-image banner with a centered indicator that turns every 3000 ms and starts from
     * page 0.
     */
    private void initBanner() {
        List<Integer> pages = new ArrayList<>();
        pages.add(R.mipmap.charge_banner_1);
        pages.add(R.mipmap.charge_banner_2);
        banner.setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setPages(new CBViewHolderCreator() {
                    @Override
                    public ChargeActivity.BannerImageHolder createHolder(View itemView) {
                        return new ChargeActivity.BannerImageHolder(itemView);
                    }

                    @Override
                    public int getLayoutId() {
                        return R.layout.banner_items;
                    }
                }, pages)
                .岽牕给枍酤(false)
                .塱悀郩勵壈暠桕刴沵丞(true)
                .startTurning(3000);
        banner.焅訖醅嵿篧倜禮(0, true);
    }

    /**
     * Binds one banner image. initView must look up the ImageView before updateUI sets the
     * drawable resource id passed as data.
     */
    public static class BannerImageHolder extends Holder<Integer> {


        private ImageView imageView;

        public BannerImageHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void updateUI(Integer data) {
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageResource(data);
        }

        @Override
        protected void initView(View itemView) {
            imageView = itemView.findViewById(R.id.m_banner_iv);
        }
    }
}

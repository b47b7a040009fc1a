/*
 * Shows a centred payment dialog that offers a coupon-discounted price and hands the chosen
 * payment method back to the caller. The caller sets the charge info, coupon, mode and listener
 * before showing it, because onCreate reads them to fill the price labels and decide whether the
 * payType 1 row is visible. Every clickable view routes through onClick, which updates payType or
 * the agreement flag, or starts a purchase. A purchase needs agreement, either already ticked or
 * confirmed in an AgreementDialog. submitCoupon then stores the coupon once in an encrypted file,
 * posts a refresh event, reports payType to the listener and dismisses.
 */
package com.zenlenia.deepznms.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.iwgang.countdownview.CountdownView;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.activity.mine.HelpActivity;
import com.zenlenia.deepznms.callback.ConfirmCallback;
import com.zenlenia.deepznms.callback.ItemsClickListener;
import com.zenlenia.deepznms.db.LocalUserStore;
import com.zenlenia.deepznms.event.RefreshEvent;
import com.zenlenia.deepznms.manager.bean.ChargeInfo;
import com.zenlenia.deepznms.network.bean.CouponInfos;
import com.zenlenia.deepznms.utils.Base64DES;
import com.zenlenia.deepznms.utils.CommonConfig;
import com.zenlenia.deepznms.utils.FileUtil;
import com.zenlenia.deepznms.utils.Utils;

import java.io.File;

public class CouponDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept so onClick can cast it to Activity for the agreement page and pass it to
     * AgreementDialog, so it must really be an Activity.
     */
    Context context;
    ItemsClickListener listener;
    ChargeInfo chargeInfo;
    CouponInfos couponInfos;

    /**
     * Set to 1 by the m_wechat_ll row and to 2 by the m_alipay_ll row; it defaults to 2 and is
     * passed unchanged to the listener in submitCoupon.
     */
    int payType = 2;
    /**
     * Read only in onCreate; any value other than 0 makes it parse chargeInfo's quantity as an
     * integer.
     */
    int mode = 0;
    /**
     * Gates the buy path: set by the tick-box toggle or by confirming the AgreementDialog.
     */
    boolean agreeChecked = false;
    private CountdownView countdownView;
    private TextView priceTv;
    private TextView price2Tv;
    private TextView xieyiTv;
    private TextView discountTv;
    private TextView discountPriceTv;
    private TextView oldPriceTv;
    private ImageView wechatIv;
    private ImageView alipayIv;
    private ImageView choiceIv;
    private TextView buyTv;
    private LinearLayout wechatLl;
    private LinearLayout alipayLl;
    private ImageView closeIv;
    private ConstraintLayout buyCl;

    public CouponDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    /**
     * Looks views up in the window's decor view, so it must run after setContentView; each
     * clickable view is wired to a wrapper that forwards to onClick.
     */
    private void bindViews(View rootView) {
        countdownView = rootView.findViewById(R.id.m_coupon_time_tv);
        priceTv = rootView.findViewById(R.id.m_price_tv);
        price2Tv = rootView.findViewById(R.id.m_price_tv2);
        discountTv = rootView.findViewById(R.id.m_discount_tv);
        discountPriceTv = rootView.findViewById(R.id.m_discount_price_tv);
        oldPriceTv = rootView.findViewById(R.id.m_old_price_tv);
        wechatIv = rootView.findViewById(R.id.m_wechat_iv);
        alipayIv = rootView.findViewById(R.id.m_alipay_iv);
        choiceIv = rootView.findViewById(R.id.m_choice_iv);
        xieyiTv = rootView.findViewById(R.id.m_xieyi_tv);
        buyTv = rootView.findViewById(R.id.m_buy_tv);
        wechatLl = rootView.findViewById(R.id.m_wechat_ll);
        alipayLl = rootView.findViewById(R.id.m_alipay_ll);
        closeIv = rootView.findViewById(R.id.m_close_iv);
        buyCl = rootView.findViewById(R.id.buy_cl);

        wechatLl.setOnClickListener(v -> onWechatClick(v));

        alipayLl.setOnClickListener(v -> onAlipayClick(v));

        buyTv.setOnClickListener(v -> onBuyClick(v));

        closeIv.setOnClickListener(v -> onCloseClick(v));

        buyCl.setOnClickListener(v -> onBuyCardClick(v));

        choiceIv.setOnClickListener(v -> onChoiceClick(v));

        xieyiTv.setOnClickListener(v -> onXieyiClick(v));
    }

    private void onWechatClick(View view) {
        onClick(view);
    }

    private void onAlipayClick(View view) {
        onClick(view);
    }

    private void onBuyClick(View view) {
        onClick(view);
    }

    private void onCloseClick(View view) {
        onClick(view);
    }

    private void onBuyCardClick(View view) {
        onClick(view);
    }

    private void onChoiceClick(View view) {
        onClick(view);
    }

    private void onXieyiClick(View view) {
        onClick(view);
    }

    /**
     * Dispatches on view id; m_buy_tv and buy_cl share one purchase path, and any other id is
     * ignored.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.m_wechat_ll) {
            payType = 1;
            updatePayIcons();
        } else if (id == R.id.m_alipay_ll) {
            payType = 2;
            updatePayIcons();
        } else if (id == R.id.m_choice_iv) {
            // Manual toggle between icon_coupon_unchoice and icon_choice_blue; the confirm path in
            // the buy branch sets icon_choose instead.
            if (agreeChecked) {
                agreeChecked = false;
                choiceIv.setImageResource(R.mipmap.icon_coupon_unchoice);
            } else {
                choiceIv.setImageResource(R.mipmap.icon_choice_blue);
                agreeChecked = true;
            }
        } else if (id == R.id.m_xieyi_tv) {
            HelpActivity.openWeb((Activity) context, "会员协议",
                    "https://agreement.example/newapp/default/#/pages/agreement/agreement?app=示例应用&abb=样例&c=样例集团&type=xz&appid=YOUR_APP_ID");
        } else if (id == R.id.m_buy_tv || id == R.id.buy_cl) {
            // Without agreement the purchase stops here and waits for the AgreementDialog; its
            // onConfirm marks agreement and calls submitCoupon, so a single confirm completes the
            // purchase.
            if (!agreeChecked) {
                AgreementDialog agreementDialog = new AgreementDialog(context);
                agreementDialog.setConfirmListener(new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        choiceIv.setImageResource(R.mipmap.icon_choose);
                        agreeChecked = true;
                        submitCoupon();
                    }
                });
                agreementDialog.show();
                return;
            }
            submitCoupon();

        } else if (id == R.id.m_close_iv) {
            dismiss();
        }
    }

    /**
     * Exactly one icon is highlighted because payType is only ever 1 or 2; for example, payType 1
     * gives m_wechat_iv the yellow icon and m_alipay_iv the unselected one.
     */
    private void updatePayIcons() {

        wechatIv.setImageResource(
                payType == 1 ? R.mipmap.icon_choice_yellow : R.mipmap.icon_coupon_unchoice);
        alipayIv.setImageResource(
                payType == 2 ? R.mipmap.icon_choice_yellow : R.mipmap.icon_coupon_unchoice);
    }

    /**
     * Assigned at the end of onCreate, so submitCoupon works only after the dialog has been
     * created.
     */
    String couponFilePath;

    private void submitCoupon() {
        // The file's existence marks the coupon as already claimed: the first submit writes
        // couponInfos as JSON encrypted with Base64DES and posts a "coupon_get" event under the
        // "refresh" tag, while later submits skip both steps.
        if (!(new File(couponFilePath).exists())) {
            String couponJson = new Gson().toJson(couponInfos);
            FileUtil.saveFile(couponFilePath, Base64DES.encrypt(couponJson, "anddeepznms_coupon"),
                    false);
            RefreshEvent refreshEvent = new RefreshEvent("coupon_get");
            refreshEvent.setCoupon(couponInfos);
            RxBus.get().post("refresh",refreshEvent);
        }
        // Runs whether or not the file existed, so the listener must be set before any purchase
        // click.
        listener.onItemsClick(payType);
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_use_coupon);
        bindViews(getWindow().getDecorView());
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.IOSAnimStyle);//设置窗口弹出动画
            window.setGravity(Gravity.CENTER);
        }
        // Price labels are filled only when a coupon is set; chargeInfo must also be set, and both
        // prices must parse as floats.
        if (couponInfos != null) {
            if (mode == 0) {
                discountTv.setText(chargeInfo.title);
            } else {
                int quantity = Integer.parseInt(chargeInfo.getQuantity());
                if (quantity >= 360) {
                    discountTv.setText(chargeInfo.title);
                } else {
                    discountTv.setText(chargeInfo.title);
                }
            }
            // The discounted price is promotionPrice minus the coupon price, turned into the raw
            // float string; for example, 68 and 10 give "58.0", which Utils.setFormat then formats
            // with pattern "#.##".
            String discountPrice =
                    "" + (Float.parseFloat(chargeInfo.promotionPrice) - Float.parseFloat(
                            couponInfos.price));
            discountPriceTv.setText(
                    "" + Utils.setFormat("#.##", discountPrice));
            oldPriceTv.setText(
                    "原价：" + chargeInfo.promotionPrice);
            // setFlags replaces every paint flag rather than adding one, so anti-aliasing is
            // switched back on on the next line.
            oldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            oldPriceTv.getPaint().setAntiAlias(true);//抗锯齿
            priceTv.setText("" + Utils.setFormat("#.##", couponInfos.price));

            price2Tv.setText(
                    "已减￥" + couponInfos.price);
            buyTv.setText("确认协议并支付" + Utils.setFormat("#.##", discountPrice) + "元");

        }
        couponFilePath= CommonConfig.getCouponFilePath();
        xieyiTv.setText(Html.fromHtml("开通前请阅读" + "<font color='#5490FF'>《会员协议》</font>"));
        // The payType 1 row is hidden for logged-out users and for subscription charges where
        // isSubscribe is "1"; this happens before any click, so payType keeps its default of 2.
        if (LocalUserStore.getInstance().isLogin()) {
            if ("1".equals(chargeInfo.isSubscribe)) {
                wechatLl.setVisibility(View.GONE);
            } else {
                wechatLl.setVisibility(View.VISIBLE);
            }
        } else {
            wechatLl.setVisibility(View.GONE);
        }
    }

    /**
     * Like the other setters, this only takes effect if it is called before show, since onCreate
     * reads the value.
     */
    public void setChargeInfo(ChargeInfo mChargeInfo) {
        chargeInfo = mChargeInfo;
    }

    public void setListener(ItemsClickListener mListener) {
        listener = mListener;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setCouponInfos(CouponInfos mCouponInfos) {
        couponInfos = mCouponInfos;
    }
}

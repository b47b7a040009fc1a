/*
 * Shows a limited-time weekly subscription offer: a GIF plays once, then an animated card appears
 * with the price, renewal terms, a countdown and agreement links, and the pay button starts a
 * purchase through PayManager. onCreate loads the offer from SPUtils and keeps a persisted
 * ten-minute deadline. The card is revealed by the GIF's loop-end listener, a tap on the root
 * layout, or a touch outside the dialog. Paying needs a logged-in user and agreement, given either
 * through the checkbox toggle or by confirming an AgreementDialog of type "1".
 * AppConstants.discountDialogShowing is set in onCreate and cleared in onDismiss.
 */
package com.zenlenia.deepznms.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.AppConstants;
import com.zenlenia.deepznms.activity.mine.HelpActivity;
import com.zenlenia.deepznms.callback.ConfirmCallback;
import com.zenlenia.deepznms.callback.ItemsClickListener;
import com.zenlenia.deepznms.wxpay.PayManager;
import com.zenlenia.deepznms.db.LocalUserStore;
import com.zenlenia.deepznms.manager.bean.ChargeInfo;
import com.zenlenia.deepznms.utils.SPUtils;
import com.zenlenia.deepznms.utils.Utils;

import debug.log.util.LogUtils;

import pl.droidsonroids.gif.GifImageView;
import pl.droidsonroids.gif.GifDrawable;

public class DiscountDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {

    FrameLayout rootLayout;
    GifImageView discountGif;
    ConstraintLayout discountLayout;
    ImageView closeImage;
    TextView discountText;
    TextView tipText;
    ImageView choiceImage;
    TextView agreementText;
    TextView payText;
    CountdownView countdownView;

    Context context;
    ChargeInfo chargeInfo;
    /**
     * Absolute deadline in epoch milliseconds, set in onCreate only when chargeInfo was found.
     * showCard and the root click start the countdown from the difference between this value and
     * the current time.
     */
    Long discountEndTime;
    /**
     * Tracks the agreement checkbox. The pay button submits directly only when this is true.
     */
    boolean agreed = false;

    ClickableSpan membershipSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            HelpActivity.openWeb(context, "会员协议", "https://www.docs.example/newapp/default/#/pages/agreement/agreement?app=示例应用&abb=示例科技&c=示例科技有限公司&type=xz&appid=YOUR_APP_ID");
        }
    };

    ClickableSpan renewalSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            HelpActivity.openWeb(context, "续费协议", "https://www.docs.example/newapp/default/#/pages/autoCost/andord?app=示例应用&abb=示例科技&c=示例科技有限公司&type=xz&appid=YOUR_APP_ID");
        }
    };

    public DiscountDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    /**
     * Called when the single GIF pass ends. Posting to the view's message queue runs showCard on
     * the main thread.
     */
    private void onGifLoopEnd(int totalLoopCount) {
        discountGif.post(this::onDelayFinished);
    }

    /**
     * Only ACTION_DOWN is checked, so moves and ups never count. Returns true when the touch point
     * falls outside the decor view's hit rectangle.
     */
    private boolean isTouchOutside(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Rect dialogBounds = new Rect();
            getWindow().getDecorView().getHitRect(dialogBounds);
            return !dialogBounds.contains((int) event.getX(), (int) event.getY());
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A down event outside the dialog skips the GIF and reveals the card. Returning true
        // consumes the event, and the dialog stays open.
        if (isTouchOutside(event)) {
            LogUtils.log("Touched outside dialog");
            showCard();
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void submitOrder() {
        // Both price arguments are parsed from the promotion price string, so a non-numeric value
        // throws NumberFormatException before startPay runs. The dialog is dismissed once startPay
        // returns.
        PayManager.getInstance(context).startPay(chargeInfo.getProductId(), "1", Double.parseDouble(chargeInfo.getPromotionPrice()), Double.parseDouble(chargeInfo.getPromotionPrice()), 1, chargeInfo.getTitle(), chargeInfo.getIsSubscribe(), chargeInfo.getSubscribePrice(), chargeInfo.getQuantity(), chargeInfo.quantityUnit, context);
        dismiss();
    }

    /**
     * gif动画完成
     */
    private void onDelayFinished() {
        showCard();
    }

    private void showCard() {
        discountGif.setVisibility(View.GONE);
        // The card grows from 1% to full size over one second. The scale is set before the card
        // becomes visible so it never appears at full size first.
        discountLayout.setScaleX(0.01f);
        discountLayout.setScaleY(0.01f);
        discountLayout.animate()
                .scaleX(1.0f)
                .scaleY(1.0f)
                .setDuration(1000 * 1L) // 动画时长1秒
                .start();
        discountLayout.setVisibility(View.VISIBLE);
        DynamicConfig config = new DynamicConfig.Builder().build();
        countdownView.dynamicShow(config);
        // The countdown starts from the remaining milliseconds: with a deadline of 1,600,000 and a
        // current time of 1,000,000, it starts at 600,000, which is ten minutes.
        countdownView.start(discountEndTime - System.currentTimeMillis());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap on the root shows the card at once, without the scale animation, and restarts
            // the countdown on every tap.
            case R.id.root:
                discountGif.setVisibility(View.GONE);
                discountLayout.setVisibility(View.VISIBLE);
                DynamicConfig config = new DynamicConfig.Builder().build();
                countdownView.dynamicShow(config);
                countdownView.start(discountEndTime - System.currentTimeMillis());
                break;
            case R.id.m_choice_iv:
                if (agreed) {
                    agreed = false;
                    choiceImage.setImageResource(R.mipmap.icon_unselect_discount);
                } else {
                    agreed = true;
                    choiceImage.setImageResource(R.mipmap.icon_select_discount);
                }
                break;
            case R.id.m_close_iv:
                dismiss();
                break;
            case R.id.m_pay_tv:
                // When the user is not logged in, the tip's second button (position 1) opens
                // login. That path casts the context, so it must be an Activity.
                if (!LocalUserStore.getInstance().isLogin()) {
                    Utils.showTip(context, "您尚未登录，请先登录!", "取消", "登录", new ItemsClickListener() {
                        @Override
                        public void onItemsClick(int position) {
                            if (position == 1) Utils.goLogin((Activity) context);
                        }
                    });
                } else {
                    if (agreed) {
                        submitOrder();
                    } else {
                        // Without prior agreement, an AgreementDialog with both links asks first.
                        // Its confirm marks agreement, updates the checkbox icon and submits, so
                        // any later tap on pay submits directly.
                        AgreementDialog agreementDialog = new AgreementDialog(context);
                        agreementDialog.setType("1");
                        agreementDialog.setConfirmListener(new ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                agreed = true;
                                choiceImage.setImageResource(R.mipmap.icon_select_discount);
                                submitOrder();
                            }
                        });
                        agreementDialog.show();
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_discount);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.IOSAnimStyle);
            window.setGravity(Gravity.CENTER);
        }
        // Neither the back key nor an outside tap dismisses the dialog, which leaves outside
        // touches to the onTouchEvent override.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Set here and cleared only in onDismiss, which is registered on the next line.
        AppConstants.discountDialogShowing = true;
        setOnDismissListener(this);

        rootLayout = findViewById(R.id.root);
        discountLayout = findViewById(R.id.m_discount_ll);
        closeImage = findViewById(R.id.m_close_iv);
        discountText = findViewById(R.id.m_discount_tv);
        tipText = findViewById(R.id.m_tip_tv);
        payText = findViewById(R.id.m_pay_tv);
        choiceImage = findViewById(R.id.m_choice_iv);
        agreementText = findViewById(R.id.m_xieyi_tv);
        countdownView = findViewById(R.id.m_coupon_time_tv);

        discountGif = findViewById(R.id.m_discount_iv);
        discountGif.setVisibility(View.VISIBLE);
        discountLayout.setVisibility(View.GONE);
        // This replaces any value given through setChargeInfo before show. When nothing is stored,
        // the price texts, the deadline and the GIF listener are all skipped.
        chargeInfo = (ChargeInfo) SPUtils.get("weekSubscribe", null);
        if (chargeInfo != null) {
            discountEndTime = (long) SPUtils.get("discount_endtime", Long.valueOf(0));
            // A stored value of 0 means no deadline yet, and a past value means it has expired.
            // Both cases start a fresh window of 1000 * 60 * 10 = 600,000 ms from now and persist
            // it, so reopening the dialog within the window resumes the same countdown.
            if (discountEndTime == 0) {
                discountEndTime = System.currentTimeMillis() + 1000 * 60 * 10L;
                SPUtils.put("discount_endtime", discountEndTime);
            } else if (discountEndTime < System.currentTimeMillis()) {
                discountEndTime = System.currentTimeMillis() + 1000 * 60 * 10L;
                SPUtils.put("discount_endtime", discountEndTime);
            }
            // The cast assumes the layout's drawable is a GifDrawable. A loop count of 1 plays it
            // once, so the listener fires after a single pass.
            GifDrawable gifDrawable = (GifDrawable) discountGif.getDrawable();
            gifDrawable.setLoopCount(1);
            gifDrawable.addAnimationListener(this::onGifLoopEnd);

            // With a promotion price of "9.9" this reads 7天9.9元. The tip line embeds the renewal
            // price the same way.
            discountText.setText("7天" + chargeInfo.getPromotionPrice() + "元");
            tipText.setText("到期后以" + chargeInfo.getSubscribePrice() + "元续费，会员延长7天");
        }
        SpannableStringBuilder sb = new SpannableStringBuilder("我已阅读并同意《会员协议》和《续费协议》");
        ForegroundColorSpan membershipColor = new ForegroundColorSpan(Color.parseColor("#F8813D"));
        ForegroundColorSpan renewalColor = new ForegroundColorSpan(Color.parseColor("#F8813D"));

        // After the seven-character prefix, offsets 7 to 13 and 14 to 20 cover the two bracketed
        // titles, ending at the text's length of 20. Any change to the wording means recounting
        // these offsets.
        sb.setSpan(membershipSpan, 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(renewalSpan, 14, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(membershipColor, 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(renewalColor, 14, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(sb);

        // Animation
        ObjectAnimator scaleXAnimator =
                ObjectAnimator.ofFloat(payText, "scaleX", 0.9f, 1.0f);
        ObjectAnimator scaleYAnimator =
                ObjectAnimator.ofFloat(payText, "scaleY", 0.9f, 1.0f);

        scaleXAnimator.setDuration(1000);
        scaleYAnimator.setDuration(1000);

        // INFINITE with REVERSE makes the pay button pulse from 0.9 to 1.0 and back, one full
        // cycle every two seconds.
        scaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        scaleXAnimator.setRepeatMode(ObjectAnimator.REVERSE);

        scaleYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        scaleYAnimator.setRepeatMode(ObjectAnimator.REVERSE);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleXAnimator).with(scaleYAnimator);

        animatorSet.start();

        // The root layout and the three controls share onClick, which dispatches by view id.
        rootLayout.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        payText.setOnClickListener(this);
        choiceImage.setOnClickListener(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Resets the shared flag on every dismissal, whether from close, after payment, or through
        // the agreement flow.
        AppConstants.discountDialogShowing = false;
    }

    /**
     * Has effect only after onCreate, because onCreate overwrites the field from preferences.
     */
    public void setChargeInfo(ChargeInfo chargeInfo) {
        this.chargeInfo = chargeInfo;
    }
}

/*
 * Shows a confirmation dialog with a link to a membership agreement, and for type "1" a second
 * link to a renewal agreement. Each link opens an in-app web page through HelpActivity.openWeb.
 * Callers set the type and a ConfirmCallback before show(), because onCreate reads the type only
 * when the dialog is first created. The confirm view runs the callback and then dismisses, while
 * the cancel image only dismisses.
 */
package com.zenlenia.deepznms.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenlenia.baseutils.widget.GradientView;
import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.activity.mine.HelpActivity;
import com.zenlenia.deepznms.callback.ConfirmCallback;

import com.zenlenia.deepznms.utils.StringUtil;

public class AgreementDialog extends Dialog {
    Context context;
    private ImageView cancelImage;
    private TextView agreementText;
    private GradientView sureView;
    /**
     * Selects the layout: "1" shows both links, and any other value, including null or empty,
     * shows only the membership link. It is read only in onCreate.
     */
    String type;
    ConfirmCallback confirmListener;

    /**
     * The span can be tapped only because onCreate installs LinkMovementMethod on the text view.
     * It opens the page with the context passed to the constructor.
     */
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


    public AgreementDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vip_xieyi);

        View rootView = getWindow().getDecorView();
        initViews(rootView);

        // A null or empty type falls back to "0", so the equals call below never runs on null.
        if (StringUtil.isEmpty(type)) {
            type = "0";
        }
        if (type.equals("1")) {
            SpannableStringBuilder sb = new SpannableStringBuilder("开通前请阅读《会员协议》和《续费协议》");
            ForegroundColorSpan membershipColor = new ForegroundColorSpan(Color.parseColor("#5490FF"));
            ForegroundColorSpan renewalColor = new ForegroundColorSpan(Color.parseColor("#5490FF"));
            // The six-character prefix puts the first bracketed title at offsets 6 to 12 (brackets
            // included) and the second at 13 to 19, which is the string's full length. Any change
            // to the wording means recounting these offsets.
            sb.setSpan(membershipSpan, 6, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(renewalSpan, 13, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(membershipColor, 6, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(renewalColor, 13, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Without LinkMovementMethod the ClickableSpans are still drawn but never receive
            // taps.
            agreementText.setMovementMethod(LinkMovementMethod.getInstance());
            agreementText.setText(sb);

        } else {
            SpannableStringBuilder sb = new SpannableStringBuilder("开通前请阅读《会员协议》");
            ForegroundColorSpan membershipColor = new ForegroundColorSpan(Color.parseColor("#5490FF"));
            sb.setSpan(membershipSpan, 6, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(membershipColor, 6, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            agreementText.setMovementMethod(LinkMovementMethod.getInstance());
            agreementText.setText(sb);
        }
    }

    public void setConfirmListener(ConfirmCallback confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Dispatches on the view id: cancel only dismisses, and confirm calls the listener before
     * dismissing. The agreement text's id matches neither branch, so a tap on it outside a link
     * does nothing here.
     */
    private void handleClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.m_cancle_iv) {
            dismiss();
        } else if (viewId == R.id.m_sure_tv) {
            confirmListener.onConfirm();
            dismiss();
        }
    }

    private void onCancelClick(View view) {
        handleClick(view);
    }

    private void onAgreementClick(View view) {
        handleClick(view);
    }

    private void onSureClick(View view) {
        handleClick(view);
    }

    private void initViews(View rootView) {
        cancelImage = rootView.findViewById(R.id.m_cancle_iv);
        agreementText = rootView.findViewById(R.id.m_xieyi_tv);
        sureView = rootView.findViewById(R.id.m_sure_tv);

        cancelImage.setOnClickListener(this::onCancelClick);
        agreementText.setOnClickListener(this::onAgreementClick);
        sureView.setOnClickListener(this::onSureClick);
    }

}

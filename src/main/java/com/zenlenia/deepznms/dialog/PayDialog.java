/*
 * Bottom-sheet dialog that lets the user choose a payment method and reports the choice through
 * ItemsClickListener: 1 for WeChat Pay, 2 for Alipay. The dialog then dismisses itself. The WeChat
 * row is shown only when LocalUserStore reports a login and the channel is not "1".
 * setItemsClickListener must be called before a payment row is tapped, because onClick calls the
 * listener without a null check.
 */
package com.zenlenia.deepznms.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.callback.ItemsClickListener;
import com.zenlenia.deepznms.db.LocalUserStore;

/**
 * 支付选择对话框
 */
public class PayDialog extends Dialog implements View.OnClickListener {

    Context context;
    LinearLayout alipayLayout;
    LinearLayout wxLayout;
    TextView cancelText;

    ItemsClickListener listener;
    /**
     * Null when the one-argument constructor is used; "1".equals(channel) handles that, so WeChat
     * then stays visible for a logged-in user.
     */
    private String channel;

    public PayDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    public PayDialog(@NonNull Context context,String channel) {
        super(context, R.style.DialogStyle);
        this.context = context;
        this.channel = channel;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each branch reports the choice before dismissing, so the listener runs while the dialog
        // is still showing.
        if (id == R.id.m_wx_ll) {
            //微信支付
            listener.onItemsClick(1);
            dismiss();
        } else if (id == R.id.m_alipay_ll) {
            //支付宝支付
            listener.onItemsClick(2);
            dismiss();
        } else if (id == R.id.m_cancle_tv) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay);

        // Window settings are applied after setContentView so the sheet spans the full width,
        // sizes to its content and slides in at the bottom.
        Window dialogWindow = this.getWindow();
        if(dialogWindow != null){
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialogWindow.setWindowAnimations(R.style.BottomAnimStyle);
            dialogWindow.setGravity(Gravity.BOTTOM);
        }

        alipayLayout = findViewById(R.id.m_alipay_ll);
        wxLayout = findViewById(R.id.m_wx_ll);
        cancelText = findViewById(R.id.m_cancle_tv);
        if(LocalUserStore.getInstance().isLogin()) {
            if ("1".equals(channel)) {
                //渠道为"1"时隐藏微信支付
                wxLayout.setVisibility(View.GONE);
            } else {
                wxLayout.setVisibility(View.VISIBLE);
            }
        }else{
            wxLayout.setVisibility(View.GONE);
        }
        alipayLayout.setOnClickListener(this);
        // The listener is attached even when the row is gone; a view marked GONE is not laid out
        // and cannot be tapped.
        wxLayout.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    public void setItemsClickListener(ItemsClickListener listener) {
        this.listener = listener;
    }
}

/*
 * Shows the VIP products handed to newInstance as a plain text list. Each row is built from the
 * product at the same index, and a tap passes that product to buy. buy asks a logged-out user to
 * log in. Otherwise it opens PayDialog and sends the chosen method to the WeChat or the other
 * payment manager, with the product's promotion price.
 */
package com.zenlenia.deepznms.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.db.LocalUserStore;
import com.zenlenia.deepznms.dialog.PayDialog;
import com.zenlenia.deepznms.manager.bean.ChargeInfo;
import com.zenlenia.deepznms.utils.Utils;
import com.zenlenia.deepznms.wxpay.PayManager;
import com.zenlenia.deepznms.wxpay.WxPayManager;

import java.util.ArrayList;
import java.util.List;

/** The VIP price list: each product's title and price; a tap buys it through PayDialog. */
public class ChargeListFragment extends Fragment {

    /**
     * Set only by newInstance and read by onCreateView, which loops over it and so needs it
     * non-null.
     */
    private List<ChargeInfo> chargeList;

    public static ChargeListFragment newInstance(List<ChargeInfo> chargeList) {
        ChargeListFragment fragment = new ChargeListFragment();
        fragment.chargeList = chargeList;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = (ListView) inflater.inflate(R.layout.fragment_charge_list, container, false);
        List<String> rows = new ArrayList<>();
        for (ChargeInfo info : chargeList) {
            // For a product titled "Month" priced "19.9" the row reads "Month  ¥19.9", with two
            // spaces before the sign.
            rows.add(info.getTitle() + "  ¥" + info.getPromotionPrice());
        }
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, rows));
        // rows was built in chargeList order, so the tapped position indexes both lists alike.
        listView.setOnItemClickListener((parent, view, position, id) -> buy(chargeList.get(position)));
        return listView;
    }

    /** Logged out: asks to log in first. Logged in: 1 pays by WeChat, 2 by Alipay, at the product's price. */
    private void buy(ChargeInfo info) {
        Activity activity = requireActivity();
        if (!LocalUserStore.getInstance().isLogin()) {
            // Position 1 is the second button, "登录"; the first button just closes the tip.
            Utils.showTip(activity, "您尚未登录，请先登录!", "取消", "登录", position -> {
                if (position == 1) Utils.goLogin(activity);
            });
            return;
        }
        // parseDouble throws NumberFormatException on a non-numeric price. The same value goes to
        // both price arguments below.
        double price = Double.parseDouble(info.getPromotionPrice());
        PayDialog dialog = new PayDialog(activity, LocalUserStore.getInstance().channel);
        dialog.setItemsClickListener(type -> {
            // Type 1 is WeChat. Every other value, not only 2, goes to PayManager along with the
            // subscription and quantity details.
            if (type == 1) {
                WxPayManager.getInstance(activity).startWxPay(info.getProductId(), "vip", price, price, activity);
            } else {
                PayManager.getInstance(activity).startPay(info.getProductId(), "vip", price, price, 1, info.getTitle(), info.getIsSubscribe(), info.getSubscribePrice(), info.getQuantity(), info.quantityUnit, activity);
            }
        });
        dialog.show();
    }
}

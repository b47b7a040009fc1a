package com.zenlenia.deepznms.data;

import com.zenlenia.deepznms.db.LocalUserStore;
import com.zenlenia.deepznms.manager.bean.ChargeInfo;
import com.zenlenia.deepznms.utils.Utils;

import java.util.List;

/**
 * Picks the VIP product whose price matches a discounted price.
 */
public class ChargeSelector {

    private static final ChargeSelector instance = new ChargeSelector();

    public static ChargeSelector getInstance() {
        return instance;
    }

    /**
     * The cached product whose promotion price, formatted like the price ("0"), equals it;
     * the base product when none does.
     */
    public ChargeInfo select(String price, ChargeInfo base) {
        List<ChargeInfo> list = LocalUserStore.getInstance().getChargeList();
        if (list != null) {
            for (ChargeInfo info : list) {
                if (price.equals(Utils.setFormat("0", info.getPromotionPrice()))) {
                    return info;
                }
            }
        }
        return base;
    }
}

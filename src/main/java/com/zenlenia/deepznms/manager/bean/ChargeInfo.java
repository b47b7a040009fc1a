/*
 * A VIP product whose fields are read through getters; being Serializable, it can be put whole
 * into an Intent or Bundle.
 */
package com.zenlenia.deepznms.manager.bean;

import java.io.Serializable;

/** A VIP product. productType "2" = VIP; a productId containing "trial" is the week trial. */
public class ChargeInfo implements Serializable {
    /**
     * title, promotionPrice and isSubscribe are public and also have getters. quantityUnit has no
     * getter.
     */
    public String title;
    public String promotionPrice;
    /** "1" = auto-renew subscription. */
    public String isSubscribe;
    public String quantityUnit;
    /**
     * Prices and quantity are stored as strings, so any arithmetic or comparison must parse them
     * first.
     */
    private String price;
    private String productType;
    private String productId;
    private String subscribePrice;
    private String quantity;

    public String getTitle() {
        return title;
    }

    public String getPromotionPrice() {
        return promotionPrice;
    }

    public String getIsSubscribe() {
        return isSubscribe;
    }

    public String getPrice() {
        return price;
    }

    public String getProductType() {
        return productType;
    }

    public String getProductId() {
        return productId;
    }

    public String getSubscribePrice() {
        return subscribePrice;
    }

    public String getQuantity() {
        return quantity;
    }
}

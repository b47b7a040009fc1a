package com.zenlenia.deepznms.network.bean;

import java.util.List;

/** A coupon; the server answer holds them in coupo. */
public class CouponInfos {
    public String price;
    /** Epoch seconds. */
    public String start_time;
    public String end_time;
    /** Expiry of the coupon, "yyyy-MM-dd HH:mm:ss". */
    public String endtime;
    public List<CouponInfos> coupo;
}

package com.zenlenia.deepznms;

public class AppConstants {
    /** The app channel ("oppo", "yingyongbao", ...); filled from Utils.getAppChannel() after login. */
    public static String appChannel = "";
    /** Set when the VIP centre closes for a logged-out user who was already offered the coupon. */
    public static boolean loginPromptPending;
    /** True while the discount dialog shows. */
    public static boolean discountDialogShowing;
}

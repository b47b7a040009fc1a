package com.zenlenia.deepznms.network.bean;

import java.io.Serializable;

/** An auto-renew subscription. */
public class SubscribeBean implements Serializable {
    public String id;
    /** "1" = auto-renew on. */
    public String status;
    /** Next deduction day, "yyyy-MM-dd". */
    public String deducttime;
}

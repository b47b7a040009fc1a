// Stand-in for the qiyukf customer-service SDK (not served): start-up does nothing.
package com.qiyukf.unicorn.api;

public class Unicorn {
    public static void initSdk() {
    }
}

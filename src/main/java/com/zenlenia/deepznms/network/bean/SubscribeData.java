/*
 * Wraps the list of subscriptions found under data.
 */
package com.zenlenia.deepznms.network.bean;

import java.util.List;

public class SubscribeData {
    public List<SubscribeBean> data;
}

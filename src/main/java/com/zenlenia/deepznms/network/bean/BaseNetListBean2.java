package com.zenlenia.deepznms.network.bean;

import java.util.ArrayList;

/** Server envelope whose data is a list. */
public class BaseNetListBean2<T> {
    private ArrayList<T> data;

    public ArrayList<T> getData() {
        return data;
    }
}

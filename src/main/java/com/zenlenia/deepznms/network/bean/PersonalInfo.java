package com.zenlenia.deepznms.network.bean;

/** One collected personal-info record: its kind (the query key), content and time. */
public class PersonalInfo {
    public String key;
    public String content;
    public String time;
}

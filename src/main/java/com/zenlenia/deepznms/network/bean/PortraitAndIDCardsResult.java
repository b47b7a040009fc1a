package com.zenlenia.deepznms.network.bean;

/** A portrait or ID-card template. */
public class PortraitAndIDCardsResult {
    private String name;

    public String getName() {
        return name;
    }
}

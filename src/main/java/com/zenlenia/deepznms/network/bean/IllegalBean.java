package com.zenlenia.deepznms.network.bean;

import java.util.List;

/** The sensitive words found in a text. */
public class IllegalBean {
    private List<String> illegalTexts;

    public List<String> getIllegalTexts() {
        return illegalTexts;
    }
}

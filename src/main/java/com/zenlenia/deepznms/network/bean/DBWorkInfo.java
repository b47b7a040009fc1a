package com.zenlenia.deepznms.network.bean;

/** A created video work. */
public class DBWorkInfo {
    private String saveImagePath;

    public String getSaveImagePath() {
        return saveImagePath;
    }
}

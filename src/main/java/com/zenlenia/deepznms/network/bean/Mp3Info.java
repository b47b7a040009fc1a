package com.zenlenia.deepznms.network.bean;

/** A picked local file. */
public class Mp3Info {
    private String url;

    public Mp3Info(String url) {
        this.url = url;
    }

    /** The local file path. */
    public String getUrl() {
        return url;
    }
}

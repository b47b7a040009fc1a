package com.zenlenia.deepznms.data;

/**
 * Video settings sent to the server: the subtitle font.
 */
public class api {

    private static final api instance = new api();

    public static api getInstance() {
        return instance;
    }

    public String getFontName() {
        return "SourceHanSansCN";
    }
}

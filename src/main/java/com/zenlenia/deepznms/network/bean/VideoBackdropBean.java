package com.zenlenia.deepznms.network.bean;

/** The chosen backdrop video. */
public class VideoBackdropBean {
    /** File name of the video. */
    public String name;

    public String getNameNoExtension() {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }
}

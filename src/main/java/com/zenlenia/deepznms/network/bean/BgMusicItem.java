/*
 * One music track: name and url are public fields that also have getters, and id, score and size
 * are read only through getters.
 */
package com.zenlenia.deepznms.network.bean;

/** One track of the music catalogue. */
public class BgMusicItem {
    private String id;
    public String name;
    public String url;
    /** A decimal integer. */
    private String score;
    private String size;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns the raw string, so callers must parse it before comparing or sorting.
     */
    public String getScore() {
        return score;
    }

    public String getSize() {
        return size;
    }
}

package com.zenlenia.deepznms.network.bean;

import java.util.List;

/** One category of the music catalogue. */
public class BgMusicItems {
    public String typename;
    public List<BgMusicItem> item;
}

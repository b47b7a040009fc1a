package com.zenlenia.deepznms.db.entity;

/**
 * One saved writing result: the generated text, the generation key and when it was
 * saved (ms).
 */
public class HistoryRecord {
    public long id;
    public String key;
    public String content;
    public long time;
}

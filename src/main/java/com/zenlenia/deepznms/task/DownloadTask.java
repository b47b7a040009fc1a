package com.zenlenia.deepznms.task;

/** A track download: where from, where to and how far it got. */
public class DownloadTask {
    public enum Status { Waiting, Downloading, Paused, Finished, Failed }

    public String id;
    public int score;
    public String path;
    public String url;
    public String name;
    public String size;
    public Status status = Status.Waiting;
}

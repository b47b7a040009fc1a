/*
 * A video work whose status is read only through isGenerating and isError; taskName is the only
 * field that can be changed.
 */
package com.zenlenia.deepznms.network.bean;

import java.io.Serializable;

/** A video work; status 0 = generating, 1 = finished, 2 = failed. */
public class WorkTaskBean implements Serializable {
    private String id;
    private String taskName;
    /**
     * Has no getter. Status 1 (finished) is the case where isGenerating and isError are both
     * false.
     */
    private int status;
    private String message;
    private String coverUrl;
    private String videoUrl;

    /** True while the work is still being generated. */
    public boolean isGenerating() {
        return status == 0;
    }

    /**
     * True only for 2. A value outside 0 to 2 makes both checks false, the same as a finished
     * work.
     */
    public boolean isError() {
        return status == 2;
    }

    public String getId() {
        return id;
    }

    public String getTaskName() {
        return taskName;
    }

    /**
     * The only setter, so a shown name can be changed locally while the other fields stay as they
     * were set.
     */
    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getMessage() {
        return message;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}

package com.zenlenia.deepznms.data;

/**
 * Whether a generation task is under way.
 */
public class TaskManager {

    private static final TaskManager instance = new TaskManager();
    private boolean running;

    public static TaskManager getInstance() {
        return instance;
    }

    public boolean isRunning() {
        return running;
    }
}

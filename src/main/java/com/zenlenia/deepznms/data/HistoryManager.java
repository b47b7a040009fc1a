package com.zenlenia.deepznms.data;

import android.app.Activity;
import android.content.Intent;

import com.zenlenia.deepznms.activity.creater.AICreateActivity;

/**
 * Continues a saved writing record in the AI writing screen.
 */
public class HistoryManager {

    private static final HistoryManager instance = new HistoryManager();

    public static HistoryManager getInstance() {
        return instance;
    }

    /** Opens AICreateActivity with the record's text in its input box ("key" extra). */
    public void openRecord(Activity activity, String content) {
        Intent intent = new Intent(activity, AICreateActivity.class);
        intent.putExtra("key", content);
        activity.startActivity(intent);
    }
}

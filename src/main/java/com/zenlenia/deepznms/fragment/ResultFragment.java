/*
 * Collects one stream of text chunks from a chat request, shows the text received so far, and on
 * completion saves it with its key and the current time to the local database. Callers pass
 * getCallback() to the request, and newInstance stores the key used for the saved record. Chunks
 * that arrive before onCreateView only fill the buffer, and onCreateView shows the buffer when the
 * label is made.
 */
package com.zenlenia.deepznms.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.callback.ChatCallback;
import com.zenlenia.deepznms.db.AppDatabase;
import com.zenlenia.deepznms.db.entity.HistoryRecord;
import com.zenlenia.deepznms.network.bean.ParamsInfos;

/**
 * One model's result tab: shows the streamed text as it arrives and, once complete, saves it as a
 * history record. The callback exists before the view, so the text is kept until shown.
 */
public class ResultFragment extends Fragment {

    /**
     * Key written into the saved history record. It is set only by newInstance.
     */
    private String key;
    /**
     * Whole text so far. Chunks "ab" then "cd" leave "abcd" here and on screen.
     */
    private final StringBuilder text = new StringBuilder();
    private TextView resultText;

    private final ChatCallback callback = new ChatCallback() {
        @Override
        public void onChunk(String chunk) {
            text.append(chunk);
            // The full buffer is set again on each chunk, not only the new piece.
            show(text);
        }

        @Override
        public void onComplete() {
            // The record holds everything received up to completion. A stream with no chunks saves
            // an empty content.
            HistoryRecord record = new HistoryRecord();
            record.key = key;
            record.content = text.toString();
            record.time = System.currentTimeMillis();
            AppDatabase.getDatabase().insert(record);
        }

        @Override
        public void onFailed(String message) {
            // The message replaces the shown text but the buffer is kept, so a view built later
            // shows the buffer again.
            show(message);
        }
    };

    public static ResultFragment newInstance(String plateCode, ParamsInfos params, String key) {
        ResultFragment fragment = new ResultFragment();
        fragment.key = key;
        return fragment;
    }

    public ChatCallback getCallback() {
        return callback;
    }

    /**
     * The null check lets chunks that arrive before onCreateView go only to the buffer.
     */
    private void show(CharSequence content) {
        if (resultText != null) {
            resultText.setText(content);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_result, container, false);
        resultText = view.findViewById(R.id.m_result_tv);
        // Shows whatever was buffered before the view existed.
        resultText.setText(text);
        return view;
    }
}

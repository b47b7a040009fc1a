/*
 * Reads every saved writing record from the local database once, when the screen is built, and
 * shows each record's content as one row. Tapping a row opens that record in
 * ShowHistoryRecordsActivity by its id. The list is not reloaded while the screen stays open, so a
 * record added or removed elsewhere shows only after the screen is created again.
 */
package com.zenlenia.deepznms.activity.creater;

import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenlenia.deepznms.BaseActivity;
import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.db.AppDatabase;
import com.zenlenia.deepznms.db.entity.HistoryRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved writing records, newest first; a row opens the record.
 */
public class HistoryRecordsActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_plain_list;
    }

    @Override
    protected void initView() {
        setTitleText("历史记录");
        initBackButton();
        // Kept for the click listener as well: rows is built from it in the same order, so one
        // position indexes both lists.
        List<HistoryRecord> records = AppDatabase.getDatabase().getRecords();
        List<String> rows = new ArrayList<>();
        for (HistoryRecord record : records) {
            rows.add(record.content);
        }
        ListView listView = findViewById(R.id.m_list_lv);
        listView.setEmptyView(findViewById(R.id.m_content_tv));
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, ShowHistoryRecordsActivity.class);
            // ShowHistoryRecordsActivity reads the id with getIntExtra.
            intent.putExtra(ShowHistoryRecordsActivity.EXTRA_RECORD_KEY, (int) records.get(position).id);
            startActivity(intent);
        });
    }
}

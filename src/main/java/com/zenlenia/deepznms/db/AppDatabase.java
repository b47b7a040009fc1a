/*
 * Single-table SQLite store of history records, opened through one lazily created helper bound to
 * the application context. insert writes a record and puts the generated id back on it. Both reads
 * go through query, which maps each cursor row onto a new HistoryRecord by column position. All
 * calls run synchronously on the calling thread.
 */
package com.zenlenia.deepznms.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.zenlenia.deepznms.BaseApplication;
import com.zenlenia.deepznms.db.entity.HistoryRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's database (history.db): the saved writing results.
 */
public class AppDatabase extends SQLiteOpenHelper {

    /**
     * The order of these columns fixes the cursor indexes 0 to 3 that query reads, so reordering
     * them breaks the mapping.
     */
    private static final String COLUMNS = "id, key, content, time";
    private static AppDatabase database;

    private AppDatabase(Context context) {
        super(context, "history.db", null, 1);
    }

    /**
     * synchronized so that two threads racing on the first call cannot create two helpers for the
     * same file.
     */
    public static synchronized AppDatabase getDatabase() {
        if (database == null) {
            database = new AppDatabase(BaseApplication.getInstance());
        }
        return database;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE history (id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT, content TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores the record and returns its new id (also set on the record). */
    public long insert(HistoryRecord record) {
        ContentValues values = new ContentValues();
        values.put("key", record.key);
        values.put("content", record.content);
        values.put("time", record.time);
        // SQLiteDatabase.insert returns -1 on failure, so a failed insert leaves record.id at -1
        // rather than throwing.
        record.id = getWritableDatabase().insert("history", null, values);
        return record.id;
    }

    /** The record with that id, or null; the value is there at once. */
    public LiveData<HistoryRecord> getRecordById(long id) {
        List<HistoryRecord> list = query("SELECT " + COLUMNS + " FROM history WHERE id = ?", String.valueOf(id));
        // The value is set in the constructor, so observers get it on their first delivery. The
        // lookup itself has already run on this thread, and with no matching id the LiveData holds
        // null.
        return new MutableLiveData<>(list.isEmpty() ? null : list.get(0));
    }

    /** Every record, newest first (the history list). */
    public List<HistoryRecord> getRecords() {
        return query("SELECT " + COLUMNS + " FROM history ORDER BY id DESC");
    }

    private List<HistoryRecord> query(String sql, String... args) {
        List<HistoryRecord> list = new ArrayList<>();
        // try-with-resources closes the cursor even if a getter throws partway through the rows.
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                HistoryRecord record = new HistoryRecord();
                record.id = cursor.getLong(0);
                record.key = cursor.getString(1);
                record.content = cursor.getString(2);
                record.time = cursor.getLong(3);
                list.add(record);
            }
        }
        return list;
    }
}

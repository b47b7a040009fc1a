/*
 * Walks the external storage tree recursively when the screen opens and collects the absolute path
 * of every file whose name ends in ".txt". Tapping a path posts a "refresh" RxBus event of type
 * "update_audio" that carries the path in an Mp3Info with file type "txt", then closes the screen.
 * The whole scan runs inside initView on the main thread, before the list is shown.
 */
package com.zenlenia.deepznms.activity.extract;

import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hwangjr.rxbus.RxBus;
import com.zenlenia.deepznms.BaseActivity;
import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.event.RefreshEvent;
import com.zenlenia.deepznms.network.bean.Mp3Info;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the .txt files on the shared storage; the picked one is posted as "update_audio" with
 * file type "txt" and its path, and the screen closes.
 */
public class TextWordActivity extends BaseActivity {

    private final List<String> paths = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_plain_list;
    }

    @Override
    protected void initView() {
        setTitleText("导入文本");
        initBackButton();
        findTxtFiles(Environment.getExternalStorageDirectory());
        ListView listView = findViewById(R.id.m_list_lv);
        listView.setEmptyView(findViewById(R.id.m_content_tv));
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, paths));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            RefreshEvent event = new RefreshEvent("update_audio");
            event.setFileType("txt");
            event.setMp3Info(new Mp3Info(paths.get(position)));
            RxBus.get().post("refresh", event);
            finish();
        });
    }

    private void findTxtFiles(File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null when dir cannot be read or is not a directory; that branch of the
        // tree is skipped.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Dot-prefixed (hidden) directories are not entered. Any non-directory with the ".txt"
            // ending is collected, hidden or not.
            if (file.isDirectory() && !file.getName().startsWith(".")) {
                findTxtFiles(file);
            } else if (file.getName().endsWith(".txt")) {
                paths.add(file.getAbsolutePath());
            }
        }
    }
}

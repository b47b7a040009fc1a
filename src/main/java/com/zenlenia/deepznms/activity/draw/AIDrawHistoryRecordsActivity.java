/*
 * Fetches the drawing records from the AI drawing service, lists each record's prompt and opens
 * the tapped record in AIDrawResultActivity with its result URLs, prompt and id. The records field
 * holds the last fetched array and is what clicks index into, so it has to stay in step with the
 * adapter; showRecords sets both together. The screen registers with RxBus on creation and
 * unregisters on destroy. While registered, a "refresh" event of type "refresh_drawing_record"
 * triggers a fresh load.
 */
package com.zenlenia.deepznms.activity.draw;

import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.zenlenia.deepznms.BaseActivity;
import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.ai.AiDrawApi;
import com.zenlenia.deepznms.callback.ResponseCallback;
import com.zenlenia.deepznms.event.RefreshEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The drawing records from lmDrawRecord (answer {"data":[{"id","results":"url1,url2","prompt"}]});
 * a row opens its result, and the list reloads after a record is deleted there.
 */
public class AIDrawHistoryRecordsActivity extends BaseActivity {

    private ListView listView;
    /**
     * Replaced as a whole by showRecords. Until the first answer arrives the list has no adapter
     * and shows the empty view, so no click can index this empty array.
     */
    private JSONArray records = new JSONArray();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_plain_list;
    }

    @Override
    protected void initView() {
        setTitleText("历史记录");
        initBackButton();
        // Pairs with the unregister in onDestroy, which keeps the bus from delivering refresh
        // events to a destroyed screen.
        RxBus.get().register(this);
        listView = findViewById(R.id.m_list_lv);
        listView.setEmptyView(findViewById(R.id.m_content_tv));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            JSONObject record = records.getJSONObject(position);
            Intent intent = new Intent(this, AIDrawResultActivity.class);
            intent.putExtra("type", "draw");
            // The "TITLE" extra carries the comma-separated result URLs, not a title, for example
            // "url1,url2".
            intent.putExtra("TITLE", record.getString("results"));
            intent.putExtra("TEXT", record.getString("prompt"));
            intent.putExtra("key", record.getString("id"));
            startActivity(intent);
        });
        loadRecords();
    }

    private void loadRecords() {
        // The request is sent with no parameters. Parsing happens in the callback itself, and only
        // the view updates are handed to runOnUiThread.
        new AiDrawApi(this).lmDrawRecord(new HashMap<>(), new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject answer = JSONObject.parseObject(result);
                JSONArray data = answer.getJSONArray("data");
                // A refusal (not logged in: "用户id不存在") has no data; its message is shown instead.
                runOnUiThread(() -> {
                    if (data == null) {
                        ((TextView) findViewById(R.id.m_content_tv)).setText(answer.getString("message"));
                    } else {
                        showRecords(data);
                    }
                });
            }

            @Override
            public void onFailed(String message) {
                showToast(message);
            }
        });
    }

    private void showRecords(JSONArray data) {
        // Swapped before the adapter is rebuilt, so click positions always index the same array
        // the rows came from.
        records = data;
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < records.size(); i++) {
            rows.add(records.getJSONObject(i).getString("prompt"));
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("refresh")})
    public void onRefresh(RefreshEvent event) {
        // Events on the "refresh" tag with any other type are ignored here.
        if ("refresh_drawing_record".equals(event.type)) {
            loadRecords();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }
}

package com.zenlenia.deepznms.network.personal;

import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenlenia.deepznms.BaseActivity;
import com.zenlenia.deepznms.R;

/**
 * The kinds of personal information collected; a row lists that kind's records.
 */
public class PersonalActivity extends BaseActivity {

    private static final String[] KEYS = {"user", "device"};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_plain_list;
    }

    @Override
    protected void initView() {
        setTitleText("个人信息收集清单");
        initBackButton();
        ListView listView = findViewById(R.id.m_list_lv);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new String[]{"账号信息", "设备信息"}));
        listView.setOnItemClickListener((parent, view, position, id) ->
                startActivity(new Intent(this, HistoryActivity.class).putExtra("key", KEYS[position])));
    }
}

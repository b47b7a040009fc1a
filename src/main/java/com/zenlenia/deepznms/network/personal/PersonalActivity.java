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

    /** The kinds PersonalInfoStore keeps; a row's kind is HistoryActivity's "key". */
    private static final String[] KEYS = {"用户名", "手机号", "微信昵称", "头像", "设备信息"};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_plain_list;
    }

    @Override
    protected void initView() {
        setTitleText("个人信息收集清单");
        initBackButton();
        ListView listView = findViewById(R.id.m_list_lv);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, KEYS));
        listView.setOnItemClickListener((parent, view, position, id) ->
                startActivity(new Intent(this, HistoryActivity.class).putExtra("key", KEYS[position])));
    }
}

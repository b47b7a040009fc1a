package com.zenlenia.deepznms.activity.creater;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenlenia.deepznms.BaseActivity;
import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.network.bean.ExampleBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A writing template: its title and the titles of its examples ("examples" extra, may be absent).
 */
public class CreateActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_plain_list;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initView() {
        setTitleText(getIntent().getStringExtra("title"));
        initBackButton();
        List<String> titles = new ArrayList<>();
        List<ExampleBean> examples = (List<ExampleBean>) getIntent().getSerializableExtra("examples");
        if (examples != null) {
            for (ExampleBean example : examples) {
                titles.add(example.title);
            }
        }
        ListView listView = findViewById(R.id.m_list_lv);
        listView.setEmptyView(findViewById(R.id.m_content_tv));
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
    }
}

/*
 * Builds a form from the intent: one EditText for each entry name in "creaters", plus a row for
 * each example whose tap copies its content lines into the inputs in order. Create needs every
 * input filled and a logged-in user, then calls Utils.writeRequestHelp with type 1 and goes on
 * only in onSuccess, opening the result screen with the prompt id, the entries as a map and the
 * same entries as "name：value" lines. Error code 3 shows one trial message; code 5 shows another
 * and opens the VIP centre.
 */
package com.zenlenia.deepznms.activity.creater;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlenia.baseutils.util.ToastUtil;
import com.zenlenia.deepznms.BaseActivity;
import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.callback.RequestHelpCallback;
import com.zenlenia.deepznms.db.LocalUserStore;
import com.zenlenia.deepznms.network.bean.ExampleBean;
import com.zenlenia.deepznms.network.bean.ParamsInfos;
import com.zenlenia.deepznms.utils.StringUtil;
import com.zenlenia.deepznms.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A writing template (from YearEndTopicActivity): an input for each of its entries ("creaters"),
 * its examples ("examples", may be absent; a tap puts the example's lines into the inputs, one
 * line an entry) and create, which writes the template's "promptId" from the filled entries on
 * the result screen.
 */
public class CreateActivity extends BaseActivity {

    private String promptId;
    private List<String> creaters;
    private final List<EditText> inputs = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initView() {
        setTitleText(getIntent().getStringExtra("title"));
        initBackButton();
        promptId = getIntent().getStringExtra("promptId");
        // A missing list becomes empty, so later loops and creaters.get stay valid; with no
        // inputs, create goes straight to the login check.
        creaters = (List<String>) getIntent().getSerializableExtra("creaters");
        if (creaters == null) {
            creaters = new ArrayList<>();
        }
        LinearLayout form = findViewById(R.id.m_creaters_ll);
        for (String entry : creaters) {
            EditText input = new EditText(this);
            input.setHint(entry);
            form.addView(input);
            inputs.add(input);
        }
        List<ExampleBean> examples = (List<ExampleBean>) getIntent().getSerializableExtra("examples");
        LinearLayout exampleList = findViewById(R.id.m_examples_ll);
        // A missing examples extra shows no example rows.
        for (ExampleBean example : examples == null ? new ArrayList<ExampleBean>() : examples) {
            TextView row = new TextView(this);
            row.setText(example.title);
            row.setPadding(0, 24, 0, 24);
            row.setOnClickListener(v -> fill(example.content));
            exampleList.addView(row);
        }
        findViewById(R.id.m_create_tv).setOnClickListener(v -> create());
    }

    private void fill(String content) {
        String[] lines = content.split("\n");
        // Surplus lines or inputs are ignored: with 3 inputs and content "a\nb", only the first
        // two inputs are set and the third keeps its text.
        for (int i = 0; i < inputs.size() && i < lines.length; i++) {
            inputs.get(i).setText(lines[i]);
            // Puts the cursor after the filled text.
            inputs.get(i).setSelection(lines[i].length());
        }
    }

    private void create() {
        HashMap<String, String> conditionsMap = new HashMap<>();
        StringBuilder content = new StringBuilder();
        for (int i = 0; i < inputs.size(); i++) {
            String value = inputs.get(i).getText().toString();
            // Stops at the first empty input and names its entry; inputs and creaters share
            // indexes because both were filled in the same loop.
            if (StringUtil.isEmpty(value)) {
                ToastUtil.show(this, "请输入" + creaters.get(i));
                return;
            }
            conditionsMap.put(creaters.get(i), value);
            // Example: entries [name, age] filled with "A" and "3" give "name：A\nage：3\n", and
            // trim later drops the last newline.
            content.append(creaters.get(i)).append("：").append(value).append('\n');
        }
        if (!LocalUserStore.getInstance().isLogin()) {
            Utils.showTip(this, "您尚未登录，请先登录!", "取消", "登录", position -> {
                // Only position 1 leads to the login screen.
                if (position == 1) {
                    Utils.goLogin(this);
                }
            });
            return;
        }
        Utils.writeRequestHelp(1, new RequestHelpCallback() {
            @Override
            public void onSuccess(int type) {
                ParamsInfos infos = new ParamsInfos();
                infos.promptId = promptId;
                infos.content = content.toString().trim();
                infos.conditionsMap = conditionsMap;
                ResultShowActivity.launchWithoutModels(CreateActivity.this, "1076", infos);
            }

            @Override
            public void onError(int code) {
                // Error codes other than 3 and 5 show nothing.
                if (code == 3) {
                    ToastUtil.showRes(CreateActivity.this, R.string.today_trial_procedure);
                } else if (code == 5) {
                    ToastUtil.showRes(CreateActivity.this, R.string.trial_procedure);
                    Utils.goVipCenter(CreateActivity.this, 0);
                }
            }
        });
    }
}

/*
 * Lists the logged-in user's subscription records. On every resume, when a user is logged in,
 * loadSubscribeList posts a request; its callback parses the reply into a list or takes a failure
 * tip, then sends a message to handler. The handler fills the adapter or shows the tip as a toast
 * on the thread that created the activity. Tapping a row opens QuitSubscribeActivity with that
 * row's bean, and emptyLayout is shown while the adapter has no rows.
 */
package com.zenlenia.deepznms.activity.mine;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenlenia.baseutils.util.ToastUtil;
import com.zenlenia.baseutils.widget.ListViewForScrollView;
import com.zenlenia.deepznms.BaseActivity;
import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.adapter.SubscribeAdapter;
import com.zenlenia.deepznms.ai.AccountApi;
import com.zenlenia.deepznms.callback.ResponseCallback;
import com.zenlenia.deepznms.db.LocalUserStore;
import com.zenlenia.deepznms.network.bean.SubscribeBean;
import com.zenlenia.deepznms.network.bean.SubscribeData;
import com.zenlenia.deepznms.utils.GsonUtils;

import java.util.List;

public class SubscribeRecordActivity extends BaseActivity {
    private LinearLayout rootLayout;
    private TextView titleView;
    private ImageView backView;
    private ListViewForScrollView subscribeListView;
    /**
     * This is created in initView, and both the handler and the row click listener dereference it,
     * so they rely on initView having run.
     */
    SubscribeAdapter adapter;
    /**
     * This is replaced with a new list on each successful response.
     */
    public List<SubscribeBean> subscribeList;
    private LinearLayout emptyLayout;

    /**
     * Handler(Callback) binds to the looper of the thread that builds the activity, so adapter and
     * toast work runs there whichever thread the response arrives on. Code 1000 means refresh the
     * list and 2000 means show the String in obj. Messages arriving after the activity starts
     * finishing are dropped.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (isFinishing()) {
                return false;
            }
            int tag = msg.what;

            if (tag == 1000) {
                adapter.setData(subscribeList);
                adapter.notifyDataSetChanged();
            } else if (tag == 2000) {
                String tip = (String) msg.obj;
                ToastUtil.show(SubscribeRecordActivity.this, tip);
            }
            return false;
        }
    });

    /**
     * Because this runs on each resume, the list is fetched again on returning from
     * QuitSubscribeActivity.
     */
    private void loadSubscribeList() {
        AccountApi.post(SubscribeRecordActivity.this, "1210", "", new ResponseCallback() {

            @Override
            public void onFailed(String tip) {
                // The tip travels in obj, and the handler casts it back to String for the toast.
                Message msg = new Message();
                msg.obj = tip;
                msg.what = 2000;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String responseStr) {
                // The field is replaced before 1000 is posted, so the handler hands the new list
                // to the adapter. The item click listener reads the adapter.
                SubscribeData data = GsonUtils.jsonToBean(responseStr, SubscribeData.class);
                subscribeList = data.data;
                handler.sendEmptyMessage(1000);
            }
        });
    }

    private void bindViews(View view) {
        rootLayout = view.findViewById(R.id.m_root_ll);
        titleView = view.findViewById(R.id.m_title_tv);
        subscribeListView = view.findViewById(R.id.m_subscribe_lv);
        emptyLayout = view.findViewById(R.id.m_empty_ll);

        backView = view.findViewById(R.id.m_back_iv);

        backView.setOnClickListener(v -> onBackClick(v));
    }

    private void handleBackClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.m_back_iv) {
            finish();
        }
    }


    private void onBackClick(View view) {
        handleBackClick(view);
    }



    @Override
    protected int getLayoutId() {
        return R.layout.activity_subscribe_record;
    }

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        initImmersionBarView(rootLayout);

        titleView.setText("订阅记录");

        adapter = new SubscribeAdapter(this);
        subscribeListView.setAdapter(adapter);
        // The empty view also shows before the first reply arrives and whenever no request is made
        // because nobody is logged in.
        subscribeListView.setEmptyView(emptyLayout);
        subscribeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SubscribeRecordActivity.this, QuitSubscribeActivity.class);
                // position indexes the adapter's rows, the list it was last given.
                intent.putExtra("subscribe", (SubscribeBean) adapter.getItem(position));
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // When no user is logged in, no request is sent and the adapter keeps whatever rows it
        // last had.
        if (LocalUserStore.getInstance().isLogin()) {
            loadSubscribeList();
        }
    }
}

/*
 * Shows the logged-in user's list of generated work tasks, 20 per page, fetched through AccountApi
 * request "1031". Pull-to-refresh, load-more, the reload view and an RxBus "refresh" subscription
 * all lead into loadWorkList. The page field tracks the last page asked for: load-more increments
 * it first, and failure paths roll it back. When the newest task (the first record of page 1) is
 * still generating, a Timer re-fetches page 1 every minute and swaps the fresh record into row 0
 * once that task finishes. Each row has a menu to rename or delete its task, and the adapter
 * changes only after the server call succeeds.
 */
package com.zenlenia.deepznms.activity.tuiwen;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zenlenia.baseutils.util.ToastUtil;
import com.zenlenia.baseutils.widget.ClearEditText;
import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.activity.BaseVBActivity;
import com.zenlenia.deepznms.adapter.rv.WorkAdapter;
import com.zenlenia.deepznms.ai.AccountApi;
import com.zenlenia.deepznms.callback.ResponseCallback;
import com.zenlenia.deepznms.databinding.ActivityMyVideoWorkBinding;
import com.zenlenia.deepznms.db.LocalUserStore;
import com.zenlenia.deepznms.dialog.BottomDialog;
import com.zenlenia.deepznms.event.RefreshEvent;
import com.zenlenia.deepznms.network.bean.BaseDataResultBean2;
import com.zenlenia.deepznms.network.bean.BaseNetBean;
import com.zenlenia.deepznms.network.bean.WorkTaskBean;
import com.zenlenia.deepznms.utils.GsonUtils;
import com.zenlenia.deepznms.utils.StringUtil;
import com.zenlenia.deepznms.utils.Utils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import debug.log.util.LogUtils;

public class MyVideoWorkActivity extends BaseVBActivity<ActivityMyVideoWorkBinding> {

    private WorkAdapter workAdapter;
    /**
     * Paging cursor, starting at 1; loadWorkList clamps it back to 1 if rollbacks take it lower.
     */
    private int page = 1;
    /**
     * Non-null only while polling. startPolling checks it so a second timer is never created, and
     * it is cleared when polling ends, hits the cap, or the screen is destroyed.
     */
    private Timer pollTimer;
    private int pollCount = 0;
    private final int maxPollCount = 60; // 最多轮询次数

    // 启动轮询
    private void startPolling() {
        if (pollTimer == null) {
            pollTimer = new Timer();
            pollCount = 0;
            
            // Runs at once and then every 60000 ms on the Timer's own thread. With maxPollCount
            // 60, runs 1 to 59 each reload page 1 and run 60 cancels, so there are at most 59
            // polls over about 58 minutes.
            pollTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    pollCount++;
                    // 如果超过最大轮询次数，停止轮询
                    if (pollCount >= maxPollCount) {
                        pollTimer.cancel();
                        pollTimer = null;
                        return;
                    }
                    // isPolling true makes the page-1 response update only row 0 instead of
                    // replacing the whole list.
                    loadWorkList(1, true);
                }
            }, 0, 60000);
        }
    }

    @Override
    protected void initView() {
        // 注册RxBus
        RxBus.get().register(this);
        initTitleBar(getBinding().titleBar.backView);
        getBinding().titleBar.titleText.setText("作品");
        initListeners();
        initList();
    }

    private void initList() {
        workAdapter = new WorkAdapter();
        // Tapping a row opens only tasks that are neither generating nor failed; the other two
        // states just show a message.
        workAdapter.setOnItemClickListener((adapter, view, position) -> {
            WorkTaskBean workTaskBean = workAdapter.getItem(position);
            LogUtils.log(GsonUtils.beanToJson(workTaskBean));
            // Any task for which isGenerating() is true counts as unfinished and cannot be
            // opened.
            if (workTaskBean.isGenerating()) {
                showToast("生成中，请耐心等待");
            } else if (workTaskBean.isError()) {
                if(StringUtil.isEmpty(workTaskBean.getMessage())){
                    showToast("生成失败");
                }else{
                    showMessage(workTaskBean.getMessage()+";"+workTaskBean.getId());
                }
            } else {
                VideoWorkActivity.start(this, workTaskBean);
            }
        });
        workAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            onItemChildClick(adapter, view, position);
        });
        getBinding().recyclerView.setAdapter(workAdapter);
        getBinding().recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        getBinding().recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Leaves a 10 dp gap below every row, converted to pixels for the current screen
                // density.
                outRect.set(0, 0, 0, Utils.dip2px(MyVideoWorkActivity.this, 10.0f));
            }
        });
        getBinding().refreshLayout.setOnRefreshListener(refreshLayout -> {
            onPullRefresh(refreshLayout);
        });
        getBinding().refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            onLoadMore(refreshLayout);
        });
        // Fires the refresh listener, so the first page loads through onPullRefresh as soon as the
        // list is set up.
        getBinding().refreshLayout.autoRefresh();
    }

    private void onPullRefresh(RefreshLayout refreshLayout) {
        // Resetting the cursor here makes the next load-more ask for page 2.
        page = 1;
        loadWorkList(1, false);

    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        // The page is incremented before the request. If that page comes back empty or fails, it
        // is decremented again, so the next load-more asks for the same page.
        loadWorkList(++page, false);
    }

    private void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        int id = view.getId();
        // Only the more icon in a row reacts; any other child click is ignored.
        if (id == R.id.iv_more) {
            showItemMenu(position);
        }
    }

    private void showItemMenu(int position) {
        WorkTaskBean workTaskBean = workAdapter.getItem(position);
        // Generating tasks get no menu at all. The later checks in confirmDelete and onRenameClick
        // test the bean captured when this menu opened.
        if (workTaskBean.isGenerating()) {
            showToast("生成中，请耐心等待");
            return;
        }
        BottomDialog.Builder itemMenu = new BottomDialog.Builder(this);
        itemMenu.setContentView(R.layout.dialog_work_menu)
                .setGravity(Gravity.BOTTOM)
                .setAnimStyle(R.style.BottomAnimStyle)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setOnClickListener(R.id.cancel_tv, (bd, view) -> {
                    if (bd != null)
                        bd.dismiss();
                })
                .setOnClickListener(R.id.rename_tv, (bd, view) -> {
                    onRenameClick(workTaskBean, position, bd, view);
                })
                .setOnClickListener(R.id.delete_tv, (bd, view) -> {
                    confirmDelete(workTaskBean, bd, view);
                });
        itemMenu.show();
    }

    private void confirmDelete(WorkTaskBean workTaskBean, BottomDialog bd, View view) {
        if (!workTaskBean.isGenerating())
            deleteTask(workTaskBean);
        else
            showToast("未结束的任务无法删除");
        // The menu closes whether or not a delete was sent.
        bd.dismiss();
    }

    private void deleteTask(WorkTaskBean workTaskBean) {
        showLoading("删除中...");
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", workTaskBean.getId());
        map.put("taskName", workTaskBean.getTaskName());
        // The request carries both the id and the current name. The row leaves the adapter only in
        // onSuccess, so a failed delete keeps the list as it was.
        AccountApi.post(this, "1038", map, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                showToast("删除成功!");
                hideLoading();
                workAdapter.remove(workTaskBean);
            }

            @Override
            public void onFailed(String errorMsg) {
                showToast("删除失败!");
                hideLoading();
            }
        });
    }

    private void onRenameClick(WorkTaskBean workTaskBean, int position, BottomDialog bd, View view) {

        if (workTaskBean.isGenerating()) {
            showToast("未完成的作品无法重命名");
            return;
        }
        showRenameDialog(position);
        bd.dismiss();
    }

    private void showRenameDialog(int position) {
        WorkTaskBean workTaskBean = workAdapter.getItem(position);
        BottomDialog.Builder dialog = new BottomDialog.Builder(this);
        BottomDialog.Builder renameDialog = dialog.setContentView(R.layout.dialog_rename)
                .setGravity(Gravity.CENTER)
                .setAnimStyle(R.style.IOSAnimStyle)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true);
        // The content view was set above, so the edit field can be looked up here and filled with
        // the current name before the dialog shows.
        ClearEditText renameEt = (ClearEditText) dialog.findViewById(R.id.rename_et);
        renameEt.setText(workTaskBean.getTaskName());
        renameDialog.setOnClickListener(R.id.cancel_tv, (bd, view) -> {
                    if (bd != null)
                        bd.dismiss();
                })
                .setOnClickListener(R.id.submit_tv, (bd, view) -> {
                    onSubmitRename(renameEt, workTaskBean, position, bd, view);
                });
        dialog.show();
    }


    private void onSubmitRename(ClearEditText renameEdit, WorkTaskBean workTaskBean, int position, BottomDialog bd, View view) {
        String name = renameEdit.getText().toString();
        // An empty name shows a toast and keeps the dialog open; only a non-empty name is sent,
        // and only then does the dialog close.
        if (StringUtil.isEmpty(name)) {
            ToastUtil.show(this, "请输入名称");
        } else {
            renameTask(workTaskBean, name, position);
            bd.dismiss();
        }
    }

    private void renameTask(WorkTaskBean workTaskBean, String name, int position) {
        showLoading("重命名中...");
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", workTaskBean.getId());
        map.put("taskName", name);
        AccountApi.post(this, "1037", map, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                showToast("重命名成功!");
                // The renamed task gets the new name, wherever the list has moved it since.
                workTaskBean.setTaskName(name);
                workAdapter.notifyItemChanged(workAdapter.getData().indexOf(workTaskBean));
                hideLoading();
            }

            @Override
            public void onFailed(String errorMsg) {
                showToast("重命名失败!");
                hideLoading();
            }
        });
    }

    /**
     * The parameter is the page that is requested and sent. The field is the paging cursor that
     * the failure paths decrement.
     */
    private void loadWorkList(int page, boolean isPolling) {
        // When logged out, no request is sent and hideLoading is never called. The page resets to
        // 1, and the refresh and load-more in progress are ended after 1000 ms.
        if (!LocalUserStore.getInstance().isLogin()) {
            this.page = 1;
            postDelayed(this::enableRefreshLoadMore, 1000);
            return;
        }
        // Keeps the cursor at 1 or above after repeated rollbacks; the request itself still uses
        // the parameter.
        if (this.page < 1) this.page = 1;
        HashMap<String, Object> map = new HashMap<>();
        map.put("currentPage", page);
        map.put("pageSize", 20);
        AccountApi.post(this, "1031", map, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                // Parses the response into a BaseNetBean that wraps one page of WorkTaskBean
                // records.
                BaseNetBean<BaseDataResultBean2<WorkTaskBean>> data = GsonUtils.buildGson().fromJson(result, new TypeToken<BaseNetBean<BaseDataResultBean2<WorkTaskBean>>>() {
                }.getType());
                if (data == null) {
                    // A response that cannot be parsed rolls back a load-more. For example, the
                    // field goes from 3 back to 2 after page 3 fails.
                    if (page > 1) MyVideoWorkActivity.this.page--;
                    showToast("获取作品列表失败");
                    getBinding().refreshLayout.堏効偶慍亁隇黑(false);
                    getBinding().refreshLayout.刢獔砒佧鰑婫鯵(false);
                    return;
                }
                if (page == 1) {
                    if (isPolling) {
                        // A poll looks only at the first record. Once that task is no longer
                        // generating, the timer stops and row 0 is refreshed, and the rest of the
                        // list stays as it is.
                        WorkTaskBean workTaskBean = data.getData().getRecords().get(0);
                        if (!workTaskBean.isGenerating()) {
                            if (pollTimer != null) {
                                pollTimer.cancel();
                                pollTimer = null;
                                workAdapter.setData(0, workTaskBean);
                                workAdapter.notifyItemChanged(0);
                            }
                        }
                    } else {
                        // On an empty first page the list is cleared and the empty-work layout is
                        // shown in place of rows.
                        if (data.getData().getRecords().isEmpty()) {
                            workAdapter.setList(data.getData().getRecords());
                            workAdapter.setUseEmpty(true);
                            workAdapter.setEmptyView(LayoutInflater.from(MyVideoWorkActivity.this).inflate(R.layout.item_empty_work, null));
                        } else {
                            workAdapter.setList(data.getData().getRecords());
                            WorkTaskBean workTaskBean = data.getData().getRecords().get(0);
                            // Polling starts only when the top task is generating; startPolling
                            // does nothing if a timer is already running.
                            if (workTaskBean.isGenerating()) {
                                startPolling();
                            }
                        }
                        getBinding().refreshLayout.堏効偶慍亁隇黑(true);
                    }
                } else {
                    // A later page with no records marks the end of the data and rolls the cursor
                    // back. For example, if page 3 comes back empty, the field returns to 2.
                    if (data.getData().getRecords() == null || data.getData().getRecords().isEmpty()) {
                        getBinding().refreshLayout.finishLoadMoreWithNoMoreData();
                        MyVideoWorkActivity.this.page--;
                    } else {
                        workAdapter.addData(data.getData().getRecords());
                        getBinding().refreshLayout.刢獔砒佧鰑婫鯵(false);
                    }
                }
                // After a parsed response, the loading indicator is hidden 1000 ms later,
                // whichever branch ran.
                postDelayed(() -> hideLoading(), 1000);
            }

            @Override
            public void onFailed(String errorMsg) {
                // Every failure comes here, so a later page that failed is asked for again.
                if (page > 1) MyVideoWorkActivity.this.page--;
                hideLoading();
                getBinding().refreshLayout.堏効偶慍亁隇黑(false);
                getBinding().refreshLayout.刢獔砒佧鰑婫鯵(false);
            }

            @Override
            public void onFailed(String code, String message) {
                // Shows the server's message as a toast, then ends loading and both refresh-layout
                // states.
                showToast(message);
                hideLoading();
                getBinding().refreshLayout.堏効偶慍亁隇黑(false);
                getBinding().refreshLayout.刢獔砒佧鰑婫鯵(false);
            }
        });
    }

    /**
     * Called only from the logged-out path of loadWorkList, 1000 ms after it returns, and passes
     * true to both refresh-layout calls.
     */
    private void enableRefreshLoadMore() {
        getBinding().refreshLayout.堏効偶慍亁隇黑(true);
        getBinding().refreshLayout.刢獔砒佧鰑婫鯵(true);
    }

    protected void initListeners() {
        getBinding().reloadView.setOnClickListener(this::onReloadClick);

    }

    private void onReloadClick(View view) {
        // Loading is shown only when logged in, because the logged-out path of loadWorkList never
        // hides it.
        if (LocalUserStore.getInstance().isLogin()) {
            showLoading("请稍后...");
        }
        page = 1;
        loadWorkList(1, false);
    }

    // 接收RxBus消息
    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent event) {
        if ("REFRESH_LIST".equals(event.type)) {
            // 刷新指定位置的列表项
            if (workAdapter != null && event.position >= 0 && event.position < workAdapter.getItemCount()) {
                workAdapter.notifyItemChanged(event.position);
            }
        } else if ("REFRESH_WORK_LIST".equals(event.type)) {
            // 刷新整个列表
            page = 1;
            // Reloads from page 1, replacing the list and possibly starting polling again.
            loadWorkList(1, false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the subscriber registered in initView.
        RxBus.get().unregister(this);
        release();
        // 停止轮询
        if (pollTimer != null) {
            // Stops the timer so no page-1 polls run after the screen is gone.
            pollTimer.cancel();
            pollTimer = null;
        }
    }
}

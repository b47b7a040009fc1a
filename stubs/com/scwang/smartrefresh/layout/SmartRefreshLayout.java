// Stand-in for SmartRefreshLayout 1.x (not served): a FrameLayout hosting one list; a pull down at its
// top refreshes, a pull up at its end loads more, each while enabled (no header/footer art).
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean noMoreData;
    private float downY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && getChildCount() > 0) {
            View content = getChildAt(0);
            float dy = ev.getY() - downY;
            float pull = getResources().getDisplayMetrics().density * 60;
            if (dy > pull && !content.canScrollVertically(-1)) {
                autoRefresh();
            } else if (-dy > pull && !content.canScrollVertically(1)
                    && enableLoadMore && !noMoreData && loadMoreListener != null) {
                loadMoreListener.onLoadMore(this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    @Override
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    @Override
    public void autoRefresh() {
        if (enableRefresh && refreshListener != null) {
            noMoreData = false;
            refreshListener.onRefresh(this);
        }
    }

    @Override
    public void finishLoadMoreWithNoMoreData() {
        noMoreData = true;
    }

    @Override
    public void 堏効偶慍亁隇黑(boolean enabled) {
        enableRefresh = enabled;
    }

    @Override
    public void 刢獔砒佧鰑婫鯵(boolean enabled) {
        enableLoadMore = enabled;
    }
}

// Stand-in for SmartRefreshLayout 1.x (not served): the pull-to-refresh / load-more host as the code sees it.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {
    void setOnRefreshListener(OnRefreshListener listener);

    void setOnLoadMoreListener(OnLoadMoreListener listener);

    // Runs the refresh listener as a pull would.
    void autoRefresh();

    void finishLoadMoreWithNoMoreData();

    // Enables or disables pull-to-refresh.
    void 堏効偶慍亁隇黑(boolean enabled);

    // Enables or disables load-more.
    void 刢獔砒佧鰑婫鯵(boolean enabled);
}

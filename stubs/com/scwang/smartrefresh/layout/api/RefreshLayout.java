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

    // Ends the refresh under way (MV: true after a loaded first page, false after a failure).
    void 堏効偶慍亁隇黑(boolean success);

    // Ends the load-more under way.
    void 刢獔砒佧鰑婫鯵(boolean success);
}

// Stand-in for SmartRefreshLayout 1.x (not served): the pull-to-refresh / load-more host as the code sees it.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {
    void setOnRefreshListener(OnRefreshListener listener);

    void setOnLoadMoreListener(OnLoadMoreListener listener);

    // Starts a refresh as a pull would.
    void autoRefresh();

    // Ends the load-more in progress; later ones wait for a refresh.
    void finishLoadMoreWithNoMoreData();

    // Ends the refresh in progress; success tells whether it loaded.
    void 堏効偶慍亁隇黑(boolean success);

    // Ends the load-more in progress; success tells whether it loaded.
    void 刢獔砒佧鰑婫鯵(boolean success);
}

/*
 * Looks up the views of activity_my_video_work once and keeps them as final fields; the included
 * title bar is bound through its own binding class. inflate always inflates without attaching and
 * adds the root itself when asked, so the binding's root is the inflated layout, never the parent.
 */
package com.zenlenia.deepznms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenlenia.deepznms.R;

/** Binding of activity_my_video_work.xml. */
public final class ActivityMyVideoWorkBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final RecyclerView recyclerView;
    public final SmartRefreshLayout refreshLayout;
    public final TextView reloadView;
    public final MyVideoWorkTitleBarBinding titleBar;

    private ActivityMyVideoWorkBinding(LinearLayout rootView) {
        this.rootView = rootView;
        recyclerView = rootView.findViewById(R.id.recycler_view);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        reloadView = rootView.findViewById(R.id.reload_view);
        // The included layout's root carries the id title_bar, and its own binding is built from
        // that view.
        titleBar = MyVideoWorkTitleBarBinding.bind(rootView.findViewById(R.id.title_bar));
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityMyVideoWorkBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityMyVideoWorkBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_my_video_work, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The layout's root must be a LinearLayout; any other view fails the cast here.
     */
    public static ActivityMyVideoWorkBinding bind(View rootView) {
        return new ActivityMyVideoWorkBinding((LinearLayout) rootView);
    }
}

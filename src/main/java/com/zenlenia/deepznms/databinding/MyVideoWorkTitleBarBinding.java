/*
 * View binding for the my_video_work_title_bar layout, which holds a back icon and a title text.
 * inflate builds the view tree and optionally adds it to a parent. bind wraps an existing root and
 * resolves both child views once. Callers then reach the children through the public final fields,
 * or the root through getRoot.
 */
package com.zenlenia.deepznms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.zenlenia.deepznms.R;

/** Binding of my_video_work_title_bar.xml. */
public final class MyVideoWorkTitleBarBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ImageView backView;
    public final TextView titleText;

    private MyVideoWorkTitleBarBinding(LinearLayout rootView) {
        this.rootView = rootView;
        backView = rootView.findViewById(R.id.back_view);
        titleText = rootView.findViewById(R.id.title_text);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static MyVideoWorkTitleBarBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true and parent is null, parent.addView throws NullPointerException.
     * The one-argument overload avoids this by passing null together with false.
     */
    public static MyVideoWorkTitleBarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.my_video_work_title_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static MyVideoWorkTitleBarBinding bind(View rootView) {
        return new MyVideoWorkTitleBarBinding((LinearLayout) rootView);
    }
}

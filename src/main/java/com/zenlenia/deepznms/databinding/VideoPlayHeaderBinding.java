/*
 * View binding for the video_play_header layout, with a close button and a header bar. inflate
 * creates the views, adds them to the parent only on request, and goes through bind. bind casts
 * the root and resolves the children once, so the fields never change after construction.
 */
package com.zenlenia.deepznms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.zenlenia.deepznms.R;

/** Binding of video_play_header.xml. */
public final class VideoPlayHeaderBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ImageView closeButton;
    public final LinearLayout headerBar;

    private VideoPlayHeaderBinding(LinearLayout rootView) {
        this.rootView = rootView;
        closeButton = rootView.findViewById(R.id.close_button);
        headerBar = rootView.findViewById(R.id.header_bar);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static VideoPlayHeaderBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static VideoPlayHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.video_play_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static VideoPlayHeaderBinding bind(View rootView) {
        // Works on any view tree whose root is a LinearLayout holding these ids. Any other root
        // type throws ClassCastException here.
        return new VideoPlayHeaderBinding((LinearLayout) rootView);
    }
}

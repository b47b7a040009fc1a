/*
 * Holds the header binding, the open button and the SampleCoverVideo player found in
 * activity_video_play. They are resolved once, when the binding is created from an inflated or a
 * given root view.
 */
package com.zenlenia.deepznms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.video.SampleCoverVideo;

/** Binding of activity_video_play.xml. */
public final class ActivityVideoPlayBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final VideoPlayHeaderBinding header;
    public final TextView openButton;
    public final SampleCoverVideo videoView;

    private ActivityVideoPlayBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // header wraps the included layout whose root has the id header.
        header = VideoPlayHeaderBinding.bind(rootView.findViewById(R.id.header));
        openButton = rootView.findViewById(R.id.open_button);
        videoView = rootView.findViewById(R.id.video_view);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the root's layout_ attributes are not turned into LayoutParams until the
     * view is added somewhere.
     */
    public static ActivityVideoPlayBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityVideoPlayBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_video_play, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be the LinearLayout root of activity_video_play.
     */
    public static ActivityVideoPlayBinding bind(View rootView) {
        return new ActivityVideoPlayBinding((LinearLayout) rootView);
    }
}

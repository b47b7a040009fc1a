package com.zenlenia.deepznms.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zenlenia.deepznms.R;

/** The image-to-image page of AI drawing. */
public class ImageToImageFragment extends Fragment {

    /** True while this page is the current one. */
    private boolean active;

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_to_image, container, false);
    }
}

package com.zenlenia.deepznms.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zenlenia.deepznms.R;

/** The text-to-image page of AI drawing. */
public class TextToImageFragment extends Fragment {

    /** True while this page is the current one. */
    private boolean selected;

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_text_to_image, container, false);
    }
}

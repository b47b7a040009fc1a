/*
 * Shows one of three fixed page titles, chosen by an index kept in the fragment arguments so it
 * survives the fragment being recreated.
 */
package com.zenlenia.deepznms.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenlenia.deepznms.R;

/** One year-end topic page: 0 新年职场篇, 1 新年生活篇, 2 新年教育篇. */
public class TopicFragment extends Fragment {

    /**
     * Indexed by the index argument, so only 0, 1 and 2 are valid.
     */
    private static final String[] TITLES = {"新年职场篇", "新年生活篇", "新年教育篇"};

    /**
     * The index must be 0 to 2. Any other value reaches TITLES in onCreateView and throws
     * ArrayIndexOutOfBoundsException.
     */
    public static TopicFragment newInstance(int index) {
        TopicFragment fragment = new TopicFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topic, container, false);
        ((TextView) view.findViewById(R.id.m_page_title_tv)).setText(TITLES[requireArguments().getInt("index")]);
        return view;
    }
}

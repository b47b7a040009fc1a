/*
 * Two buttons, each starting one activity (CartoonTweetActivity or MyVideoWorkActivity) with a
 * plain Intent; the fragment keeps no state.
 */
package com.zenlenia.deepznms.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.activity.tuiwen.CartoonTweetActivity;
import com.zenlenia.deepznms.activity.tuiwen.MyVideoWorkActivity;

/** Home tab 2: one-click video and the user's works. */
public class VideoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        // No extras are passed, so the started screens receive nothing from this page.
        view.findViewById(R.id.m_cartoon_tweet_tv).setOnClickListener(v -> startActivity(new Intent(getActivity(), CartoonTweetActivity.class)));
        view.findViewById(R.id.m_my_work_tv).setOnClickListener(v -> startActivity(new Intent(getActivity(), MyVideoWorkActivity.class)));
        return view;
    }
}

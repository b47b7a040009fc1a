/*
 * Home tab 0: inflates fragment_home and turns its three entries into launches of AI create, AI
 * draw and cartoon tweet.
 */
package com.zenlenia.deepznms.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.activity.creater.AICreateActivity;
import com.zenlenia.deepznms.activity.draw.AIDrawActivity;
import com.zenlenia.deepznms.activity.tuiwen.CartoonTweetActivity;

/** Home tab 0: entries to the main tools. */
public class HomeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // This entry opens the same AICreateActivity as the one on the writing tools tab.
        view.findViewById(R.id.m_ai_create_tv).setOnClickListener(v -> startActivity(new Intent(getActivity(), AICreateActivity.class)));
        view.findViewById(R.id.m_ai_draw_tv).setOnClickListener(v -> startActivity(new Intent(getActivity(), AIDrawActivity.class)));
        view.findViewById(R.id.m_cartoon_tweet_tv).setOnClickListener(v -> startActivity(new Intent(getActivity(), CartoonTweetActivity.class)));
        return view;
    }
}

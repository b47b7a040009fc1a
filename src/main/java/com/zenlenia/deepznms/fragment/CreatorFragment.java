/*
 * Home tab 1: inflates fragment_creator and wires five entries. Each entry opens one writing tool
 * activity, from AI create and imitate-writing through translation and illustrations to year-end
 * topics. The fragment keeps no state of its own.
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
import com.zenlenia.deepznms.activity.creater.SuperImitateWriteActivity;
import com.zenlenia.deepznms.activity.creater.SuperTranslationActivity;
import com.zenlenia.deepznms.activity.creater.WritingIllustrationsActivity;
import com.zenlenia.deepznms.activity.creater.YearEndTopicActivity;

/** Home tab 1: the writing tools. */
public class CreatorFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_creator, container, false);
        // Each entry starts its tool with a plain Intent carrying no extras, so every tool opens
        // in its default state.
        view.findViewById(R.id.m_ai_create_tv).setOnClickListener(v -> startActivity(new Intent(getActivity(), AICreateActivity.class)));
        view.findViewById(R.id.m_imitate_tv).setOnClickListener(v -> startActivity(new Intent(getActivity(), SuperImitateWriteActivity.class)));
        view.findViewById(R.id.m_translation_tv).setOnClickListener(v -> startActivity(new Intent(getActivity(), SuperTranslationActivity.class)));
        view.findViewById(R.id.m_illustrations_tv).setOnClickListener(v -> startActivity(new Intent(getActivity(), WritingIllustrationsActivity.class)));
        view.findViewById(R.id.m_year_end_tv).setOnClickListener(v -> startActivity(new Intent(getActivity(), YearEndTopicActivity.class)));
        return view;
    }
}

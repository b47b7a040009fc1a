/*
 * Inflates the fuel-bag layout and adds no behaviour, so everything this tab shows comes from the
 * layout.
 */
package com.zenlenia.deepznms.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zenlenia.deepznms.R;

/** The second tab of the VIP center (fuel bag). */
public class VipFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to container itself.
        return inflater.inflate(R.layout.fragment_vip, container, false);
    }
}

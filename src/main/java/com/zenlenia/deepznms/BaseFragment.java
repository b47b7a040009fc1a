/*
 * Fragment base whose showToast shows a short toast with the fragment's current context.
 */
package com.zenlenia.deepznms;

import androidx.fragment.app.Fragment;

import com.zenlenia.baseutils.util.ToastUtil;

public class BaseFragment extends Fragment {

    public void showToast(String msg) {
        ToastUtil.show(getContext(), msg);
    }
}

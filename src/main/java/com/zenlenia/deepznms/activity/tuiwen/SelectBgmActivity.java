package com.zenlenia.deepznms.activity.tuiwen;

import com.zenlenia.deepznms.BaseActivity;
import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.fragment.OnlineMusicFragment;

/**
 * Hosts the background-music picker; the picker sets the result and closes this screen.
 */
public class SelectBgmActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_bgm;
    }

    @Override
    protected void initView() {
        setTitleText("背景音乐");
        initBackButton();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.m_container_fl, OnlineMusicFragment.newInstance(0))
                .commit();
    }
}

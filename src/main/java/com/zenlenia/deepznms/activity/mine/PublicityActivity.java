/*
 * Displays a static page titled for algorithm filing publicity, whose only control is a back
 * button that closes it. initView looks up the views from the window's decor view, applies the
 * immersive bar setup to the root layout and sets the title.
 */
package com.zenlenia.deepznms.activity.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlenia.deepznms.BaseActivity;
import com.zenlenia.deepznms.R;

public class PublicityActivity extends BaseActivity {
    private LinearLayout rootLayout;
    private ImageView backButton;
    private TextView titleView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publicity;
    }

    private void initViews(View rootView) {
        rootLayout = (LinearLayout) rootView.findViewById(R.id.m_root_ll);
        titleView = (TextView) rootView.findViewById(R.id.m_title_tv);
        backButton = (ImageView) rootView.findViewById(R.id.m_back_iv);
        // The click passes through onBackButtonClick to handleClick, which finishes the screen
        // only when the id is the back button.
        backButton.setOnClickListener(v -> this.onBackButtonClick(v));
    }

    private void handleClick(View v) {
        int id = v.getId();
        if (id == R.id.m_back_iv) {
            finish();
        }
    }

    private void onBackButtonClick(View v) {
        handleClick(v);
    }

    @Override
    protected void initView() {
        initViews(getWindow().getDecorView());
        initImmersionBarView(rootLayout);
        titleView.setText("算法备案公示");
    }
}

/*
 * Hosts two drawing pages, text-to-image at position 0 and image-to-image at position 1, in a
 * ViewPager with two TextView tabs. Tab taps and page swipes both end in switchTab, which
 * highlights one tab, moves the pager and tells each fragment whether it is current. The title
 * bar's right-hand text opens the history records screen.
 */
package com.zenlenia.deepznms.activity.draw;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zenlenia.deepznms.BaseActivity;
import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.adapter.PagerAdapter;
import com.zenlenia.deepznms.fragment.TextToImageFragment;
import com.zenlenia.deepznms.fragment.ImageToImageFragment;

import java.util.ArrayList;

public class AIDrawActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout rootLayout;

    ViewPager viewPager;
    TextView textToImageTab;
    TextView imageToImageTab;

    PagerAdapter pagerAdapter;
    /**
     * The order is fixed by initView and relied on by switchTab, which casts getItem(0) and
     * getItem(1) to these two types.
     */
    ArrayList<Fragment> fragments;
    private TextToImageFragment textToImageFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ai_draw;
    }

    /**
     * Taps on any other view id are ignored.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.m_text_to_image_tv){
            switchTab(0);

        }else if (id == R.id.m_image_to_image_tv){
            switchTab(1);
        }

    }

    private void switchTab(int position) {
        // A resource id of 0 clears the background. For example, switchTab(1) clears the text tab
        // and highlights the image tab.
        textToImageTab.setBackgroundResource(position == 0 ? R.drawable.rect_purse_7:0);
        imageToImageTab.setBackgroundResource(position == 1 ? R.drawable.rect_purse_7:0);

        // After a tab tap this fires onPageSelected, which calls switchTab again with the same
        // position. That call finds the pager already on that page, so no further page event
        // follows.
        viewPager.setCurrentItem(position);

        ((TextToImageFragment)pagerAdapter.getItem(0)).setSelected(position == 0);
        ((ImageToImageFragment)pagerAdapter.getItem(1)).setActive(position == 1);

    }

    private void bindViews(View view) {
        rootLayout = view.findViewById(R.id.m_root_ll);
        textToImageTab = view.findViewById(R.id.m_text_to_image_tv);
        imageToImageTab = view.findViewById(R.id.m_image_to_image_tv);
        viewPager = view.findViewById(R.id.viewpager);

        textToImageTab.setOnClickListener(this);
        imageToImageTab.setOnClickListener(this);
    }

    private void onHistoryClick(View view) {
        startActivity(new Intent(this, AIDrawHistoryRecordsActivity.class));
    }

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());

        initImmersionBarView(rootLayout);

        initBackButton();
        setTitleText("AI绘画");

        // Found through the activity, not the bound decor view, in the title bar set up above.
        TextView rightTextView = this.findViewById(R.id.m_right_tv);
        rightTextView.setText("历史记录");
        rightTextView.setOnClickListener(this::onHistoryClick);

        fragments = new ArrayList<>();
        fragments.add(new TextToImageFragment());
        fragments.add(new ImageToImageFragment());

        pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);

        viewPager.setAdapter(pagerAdapter);
        // Equal to the page count, so both fragments stay created and switchTab's casts always
        // find live instances.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setCurrentItem(0);
        // Added after setCurrentItem(0), so the initial selection does not reach this listener.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                switchTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Sets the initial tab highlight and fragment flags, which the listener above never did
        // for page 0.
        switchTab(0);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        textToImageFragment = null;

    }
}

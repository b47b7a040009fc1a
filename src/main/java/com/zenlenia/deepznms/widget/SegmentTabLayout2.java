/*
 * Builds one TextView per title, each weighted equally so the tabs share the row's width. Tapping
 * another tab moves the highlight through setCurrentTab and then calls onTabSelect. Tapping the
 * current tab calls onTabReselect only.
 */
package com.zenlenia.deepznms.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

/**
 * A row of equal-width tab labels; the current one is highlighted.
 */
public class SegmentTabLayout2 extends LinearLayout {

    private OnTabSelectListener listener;
    /**
     * Starts at 0 and survives setTabData. If the new list is shorter, this index may match no
     * tab, and then nothing is highlighted.
     */
    private int currentTab;

    public SegmentTabLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabData(String[] titles) {
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 20, 0, 20);
            // An effectively final copy of i for the click lambda.
            int position = i;
            tab.setOnClickListener(v -> {
                if (position == currentTab) {
                    if (listener != null) listener.onTabReselect(position);
                } else {
                    setCurrentTab(position);
                    if (listener != null) listener.onTabSelect(position);
                }
            });
            // Width 0 with weight 1 gives each tab an equal share of the row.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Reapplies the highlight to the newly built children.
        setCurrentTab(currentTab);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void setCurrentTab(int position) {
        // The position is not range-checked, and any index outside the children leaves every tab
        // unselected.
        currentTab = position;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? 0xFF6A5AE0 : 0xFF817C95);
        }
    }
}

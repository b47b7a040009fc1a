// Stand-in for bigkoo ConvenientBanner (not served): shows one page at a time with indicator dots and
// turns to the next page every N ms.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;

import java.util.List;

public class ConvenientBanner<T> extends FrameLayout {
    private final FrameLayout pageBox;
    private final LinearLayout indicatorBox;
    private int[] indicatorIds;
    private int current;
    private long turningMs;
    private boolean flag1;
    private boolean flag2;
    /**
     * Turning here hides every page but one and never pauses, unlike the library, whose pages sit
     * in a swipeable pager and whose turning stops while the banner is touched.
     */
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            showPage((current + 1) % pageBox.getChildCount());
            postDelayed(this, turningMs);
        }
    };

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pageBox = new FrameLayout(context);
        addView(pageBox, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorBox = new LinearLayout(context);
        addView(indicatorBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public ConvenientBanner<T> setPageIndicator(int[] ids) {
        indicatorIds = ids;
        return this;
    }

    public ConvenientBanner<T> setPageIndicatorAlign(PageIndicatorAlign align) {
        ((LayoutParams) indicatorBox.getLayoutParams()).gravity = Gravity.BOTTOM | align.gravity;
        indicatorBox.requestLayout();
        return this;
    }

    public ConvenientBanner<T> setPages(CBViewHolderCreator creator, List<T> data) {
        pageBox.removeAllViews();
        indicatorBox.removeAllViews();
        for (T item : data) {
            View page = LayoutInflater.from(getContext()).inflate(creator.getLayoutId(), pageBox, false);
            creator.createHolder(page).updateUI(item);
            pageBox.addView(page);
            indicatorBox.addView(new ImageView(getContext()));
        }
        showPage(0);
        return this;
    }

    public ConvenientBanner<T> 岽牕给枍酤(boolean value) {
        flag1 = value;
        return this;
    }

    public ConvenientBanner<T> 塱悀郩勵壈暠桕刴沵丞(boolean value) {
        flag2 = value;
        return this;
    }

    public ConvenientBanner<T> startTurning(long ms) {
        turningMs = ms;
        removeCallbacks(turn);
        if (pageBox.getChildCount() > 1) {
            postDelayed(turn, ms);
        }
        return this;
    }

    // Goes to the page at that index.
    public void 焅訖醅嵿篧倜禮(int position, boolean smooth) {
        showPage(position);
    }

    private void showPage(int position) {
        current = position;
        for (int i = 0; i < pageBox.getChildCount(); i++) {
            pageBox.getChildAt(i).setVisibility(i == position ? VISIBLE : GONE);
            if (indicatorIds != null) {
                ((ImageView) indicatorBox.getChildAt(i)).setImageResource(indicatorIds[i == position ? 1 : 0]);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }

    public enum PageIndicatorAlign {
        CENTER_HORIZONTAL(Gravity.CENTER_HORIZONTAL);

        final int gravity;

        PageIndicatorAlign(int gravity) {
            this.gravity = gravity;
        }
    }
}

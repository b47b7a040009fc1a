// Stand-in for sunfusheng MarqueeView (not served): a ViewFlipper that shows the lines one after another.
package com.sunfusheng.marqueeview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

public class MarqueeView extends ViewFlipper {
    private OnItemClickListener onItemClickListener;

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startWithList(List<String> lines, int animInRes, int animOutRes) {
        stopFlipping();
        removeAllViews();
        for (int i = 0; i < lines.size(); i++) {
            TextView textView = new TextView(getContext());
            textView.setText(lines.get(i));
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            int position = i;
            textView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, textView);
                }
            });
            addView(textView);
        }
        setInAnimation(getContext(), animInRes);
        setOutAnimation(getContext(), animOutRes);
        // The interval is always 3000 ms and the library's own layout attributes are ignored,
        // unlike the library, where they set the interval and the text style.
        setFlipInterval(3000);
        if (lines.size() > 1) {
            startFlipping();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, TextView textView);
    }
}

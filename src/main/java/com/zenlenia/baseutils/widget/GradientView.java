package com.zenlenia.baseutils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text button of the app's layouts (its look comes from the layout's background).
 */
public class GradientView extends TextView {

    public GradientView(Context context) {
        super(context);
    }

    public GradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

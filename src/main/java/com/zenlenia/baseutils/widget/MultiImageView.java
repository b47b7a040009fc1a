/*
 * ImageView subclass with the two standard constructors and no behaviour of its own, so layouts
 * can name it directly.
 */
package com.zenlenia.baseutils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view of the app's layouts.
 */
public class MultiImageView extends ImageView {

    public MultiImageView(Context context) {
        super(context);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

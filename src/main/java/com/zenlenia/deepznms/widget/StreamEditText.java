package com.zenlenia.deepznms.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view for output that may still be arriving. Nothing in the app streams into it: the
 * history screen sets a finished record's text at once, so the text is never still arriving.
 */
public class StreamEditText extends TextView {

    public StreamEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isStreaming() {
        return false;
    }
}

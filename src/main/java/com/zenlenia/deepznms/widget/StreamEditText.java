package com.zenlenia.deepznms.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view whose text may still be arriving (streamed output).
 */
public class StreamEditText extends TextView {

    private boolean streaming;

    public StreamEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isStreaming() {
        return streaming;
    }

    public void setStreaming(boolean streaming) {
        this.streaming = streaming;
    }
}

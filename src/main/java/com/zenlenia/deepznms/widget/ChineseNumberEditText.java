/*
 * Passes the full text length to the one registered listener after every change to the text.
 */
package com.zenlenia.deepznms.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Edit box that reports its character count after each change (for "n/500" counters).
 */
public class ChineseNumberEditText extends EditText {

    public interface OnTextCountListener {
        void onTextCount(int count);
    }

    private OnTextCountListener listener;

    public ChineseNumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnEditListener(OnTextCountListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // onTextChanged can run while the EditText constructor sets up its text, before any
        // listener exists. length() counts UTF-16 chars, so one emoji counts as 2.
        if (listener != null) {
            listener.onTextCount(text.length());
        }
    }
}

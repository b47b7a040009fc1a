/*
 * Limits input length with a single filter set from code.
 */
package com.zenlenia.deepznms.widget;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Script editor whose length limit is set in code.
 */
public class ScriptEditText extends EditText {

    public ScriptEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxLength(int maxLength) {
        // Replaces the whole filter array, including any LengthFilter set by a layout maxLength.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }
}

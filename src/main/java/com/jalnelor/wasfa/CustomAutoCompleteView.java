package com.jalnelor.wasfa;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * Auto-complete field whose dropdown always offers every adapter entry. Typing never narrows it,
 * and choosing an entry replaces the text through the base class.
 */
public class CustomAutoCompleteView extends AppCompatAutoCompleteTextView {
    public CustomAutoCompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void replaceText(CharSequence text) {
        super.replaceText(text);
    }

    /**
     * Always filters with empty text, so the typed text does not narrow the suggestions.
     */
    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        String filterText = "";
        super.performFiltering(filterText, keyCode);
    }

}

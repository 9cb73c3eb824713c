/*
 * Multi-autocomplete text field that draws a ruled line under every text line, like lined paper.
 */
package com.jalnelor.wasfa.services;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;

public class LinerMultiAutoCompEditText extends AppCompatMultiAutoCompleteTextView {
    private final Rect bounds;
    private final Paint linePaint;

    public LinerMultiAutoCompEditText(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        bounds = new Rect();
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(0x80008D9A);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        int count;
        // Lines fill at least the visible height and extend to cover all text lines. For example,
        // a height of 300 with a line height of 50 gives 6 rows, but 8 text lines raise it to 8.
        int rows = getHeight() / getLineHeight();
        if ((count = getLineCount()) > rows)
            rows = count;

        final Rect rect = this.bounds;
        final Paint paint = this.linePaint;
        // getLineBounds fills rect with the first line's left and right edges and returns its
        // baseline. Each next line is one line height lower, and each rule is drawn 2 pixels below
        // the baseline.
        int baseline = getLineBounds(0, rect);
        for (int i = 0; i < rows; ++i) {
            canvas.drawLine(rect.left, (baseline + 2), rect.right, (baseline + 2), paint);
            baseline += getLineHeight();
        }

        // The rules are drawn before the superclass draws, so the text appears over them.
        super.onDraw(canvas);
    }
}

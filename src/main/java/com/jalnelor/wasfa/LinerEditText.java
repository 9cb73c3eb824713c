/*
 * Edit field that rules a line under each text line, reusing a stroke paint and bounds rectangle
 * created once in the constructor.
 */
package com.jalnelor.wasfa;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class LinerEditText extends AppCompatEditText{

    private final Rect rect;
    private final Paint paint;

    public LinerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        rect = new Rect();
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0x80008D9A);
    }

    // Draws a line under every text line, at least enough lines to fill the view's height

    @Override
    protected void onDraw(Canvas canvas) {
        int height = getHeight();
        int lineHeight = getLineHeight();
        // E.g. a 600-pixel view with 50-pixel lines gets 12 rules, and 15 lines of text raise that
        // to 15.
        int count = height / lineHeight;
        if (getLineCount() > count)
            count = getLineCount();
        Rect r = rect;
        Paint paint = this.paint;
        // Each rule sits 2 pixels below a baseline, starting from the first line's.
        int baseline = getLineBounds(0, r);
        for (int i = 0; i < count; i++) {
            canvas.drawLine(r.left, baseline + 2, r.right, baseline + 2, paint);
            baseline += getLineHeight();
        }

        // Called after the rules so the text is painted over them.
        super.onDraw(canvas);
    }
}

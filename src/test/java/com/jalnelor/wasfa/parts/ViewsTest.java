/*
 * Robolectric tests that build three custom views inside a real activity and drive them directly,
 * with no layout file. An auto-complete field gets an adapter and typed text, and the test waits
 * for filtering to finish. A lined edit text is measured, laid out and drawn onto a Canvas that
 * counts its lines. A zoomable image view is laid out and then fed a synthetic two-finger pinch.
 * The helpers scale and touch read the image matrix's x scale and build multi-pointer MotionEvents
 * for that pinch.
 */
package com.jalnelor.wasfa.parts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AppCompatActivity;

import com.jalnelor.wasfa.CustomAutoCompleteView;
import com.jalnelor.wasfa.LinerEditText;
import com.jalnelor.wasfa.services.ZoomableImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's custom views, as a layout would hold them. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    /**
     * JUnit makes a new test instance for each method, so each test gets its own fully set-up
     * activity to use as the views' context.
     */
    AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    @Test
    public void autoCompleteOffersEveryEntryForATypedPrefix() throws Exception {
        CustomAutoCompleteView view = new CustomAutoCompleteView(activity, null);
        ArrayAdapter<String> drugs = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                new String[] {"Amoxicillin", "Ibuprofen", "Paracetamol"});
        // A one-element array, because the anonymous observer can only write to an effectively
        // final local.
        boolean[] filtered = {false};
        drugs.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                filtered[0] = true;
            }

            @Override
            public void onInvalidated() {
                filtered[0] = true;
            }
        });
        // A threshold of 1 lets any non-empty text start filtering, so the three characters of
        // "Ibu" are enough.
        view.setThreshold(1);
        view.setAdapter(drugs);
        view.setText("Ibu");
        // ArrayAdapter filtering runs on a worker thread and posts its result to the main looper.
        // The loop sleeps and drains that looper up to 100 times, about 2 s, until the observer
        // sees a data change.
        for (int i = 0; i < 100 && !filtered[0]; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(filtered[0]);
        // All three entries are still counted after typing "Ibu", so the view does not narrow the
        // list to entries that start with the prefix.
        assertEquals(3, view.getAdapter().getCount());
    }

    @Test
    public void linedEditTextRulesEveryTextLine() {
        LinerEditText view = new LinerEditText(activity, null);
        view.setText("Name\nAge\nPhone\nAddress");
        // The height is forced to 1 px, far less than four text lines need, so the count below
        // does not depend on how many lines fit the view.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 1);
        int[] lines = {0};
        // This Canvas subclass counts drawLine calls instead of drawing them, so each rule the
        // view draws adds one.
        view.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
                lines[0]++;
            }
        });
        assertEquals(4, view.getLineCount());
        assertEquals(4, lines[0]);
    }

    @Test
    public void pinchZoomsTheImageMatrix() {
        ZoomableImageView view = new ZoomableImageView(activity, null);
        view.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        // A 100 px bitmap in a 400×400 view starts at an x scale of 400 / 100 = 4, which means the
        // image is fitted to the view.
        assertEquals(4f, scale(view), 0.01f);

        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, 100));
        // ACTION_POINTER_DOWN with pointer index 1 packed in above ACTION_POINTER_INDEX_SHIFT, so
        // the second finger goes down at x=300 while the first stays at 100 (span 200).
        view.dispatchTouchEvent(touch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 300));
        // The fingers spread to a span of 300, then to 400 on the next move. The expected 4 × 400
        // / 300 ≈ 5.33 is measured from this first move's span, not from the 200 at pointer-down.
        view.dispatchTouchEvent(touch(t + 10, MotionEvent.ACTION_MOVE, 50, 350));
        view.dispatchTouchEvent(touch(t + 20, MotionEvent.ACTION_MOVE, 0, 400));
        assertEquals(4f * 400 / 300, scale(view), 0.05f);
    }

    /**
     * Reads the x scale out of the 3×3 matrix's nine values, laid out as Matrix indexes them.
     */
    static float scale(ZoomableImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Builds one pointer per x value, with ids 0 to n-1, all at y=200 so only the horizontal span
     * changes. The down time and event time are the same, xPrecision and yPrecision are 1, and
     * every other meta, button, device, edge, source and flag argument is 0.
     */
    static MotionEvent touch(long time, int action, float... xs) {
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xs[i];
            at[i].y = 200;
        }
        return MotionEvent.obtain(time, time, action, xs.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}

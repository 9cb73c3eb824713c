// Stand-in for SilkySignature's SignaturePad (com.williamww:silky-signature, not served here), with
// only what the app calls: a view that draws the finger's strokes into a transparent bitmap,
// tells its listener when signing starts, when a stroke is done and when it is cleared, and gives
// the signature back on a white background.
package com.williamww.silkysignature.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SignaturePad extends View {

    public interface OnSignedListener {
        void onStartSigning();

        void onSigned();

        void onClear();
    }

    private final Paint pen = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap strokes;
    private float lastX;
    private float lastY;
    private OnSignedListener listener;

    public SignaturePad(Context context, AttributeSet attrs) {
        super(context, attrs);
        pen.setColor(Color.BLACK);
        pen.setStyle(Paint.Style.STROKE);
        pen.setStrokeCap(Paint.Cap.ROUND);
        // The pen is always black and 5 dp wide, and the layout attributes are ignored. The
        // library reads the pen colour and the minimum and maximum widths from those attributes.
        pen.setStrokeWidth(5 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnSignedListener(OnSignedListener listener) {
        this.listener = listener;
    }

    /** The strokes drawn so far on a white background, at the size of the view. */
    public Bitmap getSignatureBitmap() {
        Bitmap signature = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(signature);
        canvas.drawColor(Color.WHITE);
        if (strokes != null) {
            canvas.drawBitmap(strokes, 0, 0, null);
        }
        return signature;
    }

    public void clear() {
        strokes = null;
        invalidate();
        if (listener != null) {
            listener.onClear();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartSigning();
                }
                lastX = x;
                lastY = y;
                drawTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getHistorySize(); i++) {
                    drawTo(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                drawTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                drawTo(x, y);
                if (listener != null) {
                    listener.onSigned();
                }
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    private void drawTo(float x, float y) {
        if (strokes == null) {
            strokes = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()),
                    Bitmap.Config.ARGB_8888);
        }
        // Each touch sample is joined to the previous one by a straight segment of fixed width.
        // The library smooths strokes into curves and varies their width with the finger's speed.
        new Canvas(strokes).drawLine(lastX, lastY, x, y, pen);
        lastX = x;
        lastY = y;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (strokes != null) {
            canvas.drawBitmap(strokes, 0, 0, null);
        }
    }
}

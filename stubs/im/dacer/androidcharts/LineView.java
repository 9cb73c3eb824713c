// Stand-in for AndroidCharts' LineView (im.dacer:AndroidCharts, not served here), with only what
// the app calls: a view that draws each data series as a line over the bottom labels, scaled to
// the largest value, with dotted grid lines when asked and each point's value above it when the
// popup mode is 1 (all points).
package im.dacer.androidcharts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class LineView extends View {

    private static final int SHOW_POPUPS_ALL = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private boolean drawDotLine;
    private int showPopup;
    private ArrayList<String> bottomTexts = new ArrayList<>();
    private ArrayList<ArrayList<Integer>> dataLists = new ArrayList<>();
    private int[] colors = {Color.BLACK};

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(12 * density);
    }

    public void setDrawDotLine(boolean drawDotLine) {
        this.drawDotLine = drawDotLine;
        invalidate();
    }

    public void setShowPopup(int showPopup) {
        this.showPopup = showPopup;
        invalidate();
    }

    public void setBottomTextList(ArrayList<String> bottomTexts) {
        this.bottomTexts = bottomTexts;
        requestLayout();
        invalidate();
    }

    public void setColorArray(int[] colors) {
        this.colors = colors;
        invalidate();
    }

    public void setDataList(ArrayList<ArrayList<Integer>> dataLists) {
        this.dataLists = dataLists;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = Math.round(bottomTexts.size() * 48 * density + 32 * density);
        setMeasuredDimension(resolveSize(wanted, widthMeasureSpec),
                resolveSize(Math.round(240 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int points = bottomTexts.size();
        for (ArrayList<Integer> series : dataLists) {
            points = Math.max(points, series.size());
        }
        if (points == 0) {
            return;
        }
        int max = 1;
        for (ArrayList<Integer> series : dataLists) {
            for (Integer value : series) {
                max = Math.max(max, value);
            }
        }
        float pad = 16 * density;
        float text = paint.getTextSize();
        float top = pad + text;
        float bottom = getHeight() - pad - text;
        float step = (getWidth() - 2 * pad) / points;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        paint.setColor(Color.LTGRAY);
        paint.setPathEffect(drawDotLine ? new DashPathEffect(new float[]{4 * density, 4 * density}, 0) : null);
        for (int i = 0; i < points; i++) {
            float x = pad + step * (i + 0.5f);
            canvas.drawLine(x, top, x, bottom, paint);
        }
        paint.setPathEffect(null);
        canvas.drawLine(pad, bottom, getWidth() - pad, bottom, paint);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        for (int i = 0; i < bottomTexts.size(); i++) {
            String label = bottomTexts.get(i);
            canvas.drawText(label == null ? "" : label, pad + step * (i + 0.5f), getHeight() - pad, paint);
        }
        for (int s = 0; s < dataLists.size(); s++) {
            ArrayList<Integer> series = dataLists.get(s);
            paint.setColor(colors.length == 0 ? Color.BLACK : colors[s % colors.length]);
            paint.setStrokeWidth(2 * density);
            float lastX = 0;
            float lastY = 0;
            for (int i = 0; i < series.size(); i++) {
                float x = pad + step * (i + 0.5f);
                float y = bottom - (bottom - top) * series.get(i) / max;
                if (i > 0) {
                    canvas.drawLine(lastX, lastY, x, y, paint);
                }
                canvas.drawCircle(x, y, 3 * density, paint);
                // Values are drawn only in mode 1, as plain text above the dot. The library shows
                // them in popup bubbles, and its mode 2 shows only the largest and smallest
                // values, which draws nothing here.
                if (showPopup == SHOW_POPUPS_ALL) {
                    canvas.drawText(String.valueOf(series.get(i)), x, y - 6 * density, paint);
                }
                lastX = x;
                lastY = y;
            }
        }
    }
}

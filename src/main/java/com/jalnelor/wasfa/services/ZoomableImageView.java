/*
 * Shows a bitmap that the user can pinch to zoom, drag to pan and tap to click, all through one
 * image matrix. Each measure pass fits the bitmap inside the view, centres it, and resets the zoom
 * to 1. The sizes from that fit are kept in shared fields: the margins, the fitted content size
 * and the pan limits. The touch listener first passes each event to the scale detector, whose
 * listener keeps the zoom between minZoom and maxZoom and re-clamps the matrix. The listener then
 * pans within those limits. setImageBitmap records the bitmap size that the next measure pass
 * uses.
 */
package com.jalnelor.wasfa.services;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class ZoomableImageView extends AppCompatImageView {
    Matrix matrix = new Matrix();
    // working variables
    int touchMode = 0;
    PointF lastTouch = new PointF();
    PointF downTouch = new PointF();
    /**
     * maxOffsetX works out to contentWidth*zoom - viewWidth, the farthest the left edge may go
     * left; with view 1000, content 800 and zoom 2 it is 1600 - 1000 = 600, so the translation
     * must stay in [-600, 0].
     */
    float viewWidth,viewHeight,offsetX,offsetY,imageWidth,imageHeight,contentWidth,contentHeight,maxOffsetX,maxOffsetY;

    float minZoom = 1,maxZoom = 4,zoom = 1;
    Context context;
    ScaleGestureDetector scaleDetector;
    float[] matrixValues;

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setClickable(true);
        this.context = context;
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        // onMeasure replaces this translation with setScale, so it lasts only until the first
        // measure.
        matrix.setTranslate(1f, 1f);
        matrixValues = new float[9];
        setImageMatrix(matrix);
        setScaleType(ScaleType.MATRIX);

        OnTouchListener onTouchListener = new OnTouchListener() {

            public boolean onTouch(View v, MotionEvent rawEvent) {

                // The detector runs before the translation is read, so leftX and topY below
                // already include any scale applied for this same event.
                scaleDetector.onTouchEvent(rawEvent);

                matrix.getValues(matrixValues);
                float leftX = matrixValues[Matrix.MTRANS_X];
                float topY = matrixValues[Matrix.MTRANS_Y];
                PointF currentPoint = new PointF(rawEvent.getX(), rawEvent.getY());
                int actionCode = rawEvent.getActionMasked();
                switch (actionCode) {
                    case MotionEvent.ACTION_DOWN:
                        lastTouch.set(rawEvent.getX(), rawEvent.getY());
                        downTouch.set(lastTouch);
                        touchMode = 1;
                        break;

                    case MotionEvent.ACTION_UP:
                        touchMode = 0;
                        // A release within 3 px of the down point on both axes counts as a tap;
                        // with 2 px across and 5 px down, no click fires.
                        int xDiff = (int) Math.abs(currentPoint.x - downTouch.x);
                        int yDiff = (int) Math.abs(currentPoint.y - downTouch.y);
                        if (xDiff < 3 && yDiff < 3) performClick();
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        // Lifting any finger drops to idle, so the finger that stays down does not
                        // pan until it touches again.
                        touchMode = 0;
                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:
                        // getX gives the first pointer's position, so panning in mode 2 follows
                        // the first finger.
                        lastTouch.set(rawEvent.getX(), rawEvent.getY());
                        downTouch.set(lastTouch);
                        touchMode = 2;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == 2 || (touchMode == 1 && zoom > minZoom)) {
                            float deltaX = currentPoint.x - lastTouch.x;
                            float deltaY = currentPoint.y - lastTouch.y;
                            // Rounded like the check in onScale, so both make the same call on
                            // whether the content still overflows the view.
                            float scaledWidth = Math.round(contentWidth * zoom);
                            float scaledHeight = Math.round(contentHeight * zoom);

                            // An axis whose scaled content is narrower than the view is locked,
                            // and the other axis is clamped so its translation stays within
                            // [-maxOffset, 0].
                            if (scaledWidth < viewWidth) {
                                deltaX = 0;
                                if (topY + deltaY > 0) deltaY = -topY;
                                else if (topY + deltaY < -maxOffsetY) deltaY = -(topY + maxOffsetY);
                            } else if (scaledHeight < viewHeight) {
                                deltaY = 0;
                                if (leftX + deltaX > 0) deltaX = -leftX;
                                else if (leftX + deltaX < -maxOffsetX) deltaX = -(leftX + maxOffsetX);
                            } else {
                                if (leftX + deltaX > 0) deltaX = -leftX;
                                else if (leftX + deltaX < -maxOffsetX) deltaX = -(leftX + maxOffsetX);

                                if (topY + deltaY > 0) deltaY = -topY;
                                else if (topY + deltaY < -maxOffsetY) deltaY = -(topY + maxOffsetY);
                            }
                            matrix.postTranslate(deltaX, deltaY);
                            // Updated only when a pan is applied, so the next delta is measured
                            // from the last point actually used.
                            lastTouch.set(currentPoint.x, currentPoint.y);
                        }
                        break;
                }
                setImageMatrix(matrix);

                invalidate();
                // Consuming every event keeps the whole gesture sequence coming here; clicks reach
                // listeners only through performClick.
                return true;
            }

        };
        this.setOnTouchListener(onTouchListener);

    }

    /**
     * Sets the zoom within the limits and repositions the matrix after each pinch step.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            touchMode = 2;
            return true;
        }


        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scaleFactor = detector.getScaleFactor();
            float origZoom = zoom;
            // A step past a limit is cut to exactly reach it: at zoom 3.5 with factor 1.5 the zoom
            // would be 5.25, so zoom becomes 4 and the factor becomes 4/3.5 ≈ 1.14.
            zoom *= scaleFactor;
            if(zoom > maxZoom) {
                zoom = maxZoom;
                scaleFactor = maxZoom / origZoom;
            }
            else if(zoom < minZoom) {
                zoom = minZoom;
                scaleFactor = minZoom / origZoom;
            }
            // Recomputed before the matrix changes, so both the focus-point branch and the centre
            // branch clamp against the new zoom.
            maxOffsetX = viewWidth * zoom - viewWidth - offsetX * 2 * zoom;
            maxOffsetY = viewHeight * zoom - viewHeight - offsetY * 2 * zoom;
            // If the content overflows the view on both axes, the scale follows the pinch focus;
            // otherwise it scales about the view centre, which keeps the short axis centred.
            if (contentWidth * zoom > viewWidth && contentHeight * zoom > viewHeight){
                matrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
                matrix.getValues(matrixValues);
                float leftX = matrixValues[Matrix.MTRANS_X];
                float topY = matrixValues[Matrix.MTRANS_Y];
                // Only shrinking can leave an edge pulled inside the view, so translation is
                // clamped only when the factor is below 1.
                if (scaleFactor < 1) {
                    if (leftX < -maxOffsetX) matrix.postTranslate(-(leftX + maxOffsetX), 0f);
                    else if (leftX > 0) matrix.postTranslate(-leftX, 0f);
                    if (topY < -maxOffsetY) matrix.postTranslate(0f, -(topY + maxOffsetY));
                    else if (topY > 0) matrix.postTranslate(0f, -topY);
                }
            }
            else {
                matrix.postScale(scaleFactor, scaleFactor, viewWidth/2, viewHeight/2);
                if (scaleFactor < 1) {
                    matrix.getValues(matrixValues);
                    float leftX = matrixValues[Matrix.MTRANS_X];
                    float topY = matrixValues[Matrix.MTRANS_Y];
                    if (scaleFactor < 1) {
                        float scaledWidth = Math.round(contentWidth * zoom);
                        // When the content is narrower than the view, only the vertical
                        // translation is clamped, as in the pan code.
                        if (scaledWidth < viewWidth) {
                            if (topY < -maxOffsetY) matrix.postTranslate(0f, -(topY + maxOffsetY));
                            else if (topY > 0) matrix.postTranslate(0f, -topY);
                        } else {
                            if (leftX < -maxOffsetX) matrix.postTranslate(-(leftX + maxOffsetX), 0f);
                            else if (leftX > 0) matrix.postTranslate(-leftX, 0f);
                        }

                    }
                }
            }
            return true;
        }
    }

    /**
     * Runs on every measure pass, so any zoom and pan are discarded, not just the first time.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //
        // Fit to screen.
        //
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Scale that fits the whole image into the view
        float fitScale = Math.min(viewWidth/imageWidth, viewHeight/imageHeight);
        matrix.setScale(fitScale, fitScale);
        setImageMatrix(matrix);
        this.zoom = 1;
        // Center the scaled image
        float marginY = (viewHeight-(fitScale*imageHeight))/2;
        float marginX = (viewWidth-(fitScale*imageWidth))/2;
        offsetX = marginX;
        offsetY = marginY;
        matrix.postTranslate(offsetX,offsetY);
        // Equal to the fitted image size, because the margins are exactly the space the image
        // leaves empty.
        contentWidth = viewWidth - offsetX*2;
        contentHeight = viewHeight - offsetY*2;
        maxOffsetX = viewWidth * this.zoom - viewWidth - offsetX * 2 * this.zoom;
        maxOffsetY = viewHeight * this.zoom - viewHeight - offsetY * 2 * this.zoom;
        setImageMatrix(matrix);
    }
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // The size is stored but nothing is re-laid out here, so the fit changes on the next
        // measure pass.
        imageWidth = bm.getWidth();
        imageHeight = bm.getHeight();
    }
    /**
     * The current zoom is not clamped here; the new limit takes effect on the next pinch step.
     */
    public void setMaxZoom(float x) {
        maxZoom = x;
    }

}

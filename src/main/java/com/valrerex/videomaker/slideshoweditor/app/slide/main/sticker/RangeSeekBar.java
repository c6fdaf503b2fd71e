/*
 * Custom view with two thumbs on a horizontal track. Values in [min, max] map linearly to x
 * between radius and width minus radius, so the thumb circles stay inside the view. A touch-down
 * picks a thumb, and each move clamps it between the range end and the other thumb, redraws, and
 * notifies the listener.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.main.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs that pick a start and an end inside [min, max]. The start never passes
 * the end. Listeners get the current start and end as their x and y values.
 */
public class RangeSeekBar extends View {
    private float min = 0;
    private float max = 100;
    private SeekBarThumb[] thumbs = {new SeekBarThumb(), new SeekBarThumb()};
    /**
     * Set on ACTION_DOWN and used by every ACTION_MOVE of the same gesture.
     */
    private int touchedIndex;
    private RangeChangeListener listener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Thumb radius in pixels (8dp). It also sets the track stroke (half of it) and the inset at
     * each end of the track.
     */
    private float radius;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 8 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(radius / 2);
        // Applies the default 0 to 100 range, so both thumbs start at the ends.
        setRange(min, max);
    }

    /**
     * Sets the range and moves the thumbs to its two ends.
     */
    public void setRange(float min, float max) {
        // Any earlier selection is lost, and no listener is told of the reset.
        this.min = min;
        this.max = max;
        thumbs[0].value = min;
        thumbs[1].value = max;
        invalidate();
    }

    public void setOnRangeChangedListener(RangeChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Returns {start, end} in range units.
     */
    public float[] getCurrentRange() {
        return new float[]{thumbs[0].value, thumbs[1].value};
    }

    /**
     * Value to pixel x. For example, with min 0, max 100, width 216 and radius 8, a value of 50
     * gives 8 + 0.5 * 200 = 108.
     */
    private float toX(float value) {
        return radius + (value - min) / (max - min) * (getWidth() - 2 * radius);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent's spec. Height asks for three radii and yields to an exact or
        // at-most spec.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (3 * radius), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float start = toX(thumbs[0].value);
        float end = toX(thumbs[1].value);
        // The order matters: the grey full track, then the selected span over it, then both thumbs
        // on top.
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(radius, y, getWidth() - radius, y, paint);
        paint.setColor(0xffff4081);
        canvas.drawLine(start, y, end, y, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(start, y, radius, paint);
        canvas.drawCircle(end, y, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is taken; when they meet, the side of the touch decides.
                float start = toX(thumbs[0].value);
                float end = toX(thumbs[1].value);
                // For example, with the thumbs at x 50 and 150 and a touch at 120, the distance of
                // 30 to the end beats 70 to the start, so index 1 is taken. If both thumbs sit at
                // 100, a touch at 110 takes the end and 90 takes the start, so they can be pulled
                // apart either way.
                touchedIndex = Math.abs(x - end) < Math.abs(x - start) || (start == end && x > end) ? 1 : 0;
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onRangeTouched(this, thumbs[0].value, thumbs[1].value);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Inverse of toX. A touch past either edge gives a value outside the range, which
                // the clamp below pulls back.
                float value = min + (x - radius) / (getWidth() - 2 * radius) * (max - min);
                // The start thumb is bounded by min and the end thumb, and the end thumb by the
                // start thumb and max.
                float low = touchedIndex == 0 ? min : thumbs[0].value;
                float high = touchedIndex == 0 ? thumbs[1].value : max;
                thumbs[touchedIndex].value = Math.max(low, Math.min(high, value));
                invalidate();
                if (listener != null) {
                    listener.onRangeChanged(this, thumbs[touchedIndex], touchedIndex, thumbs[0].value, thumbs[1].value);
                }
                break;
        }
        // Every event is claimed so the view keeps the whole gesture. ACTION_UP and other actions
        // change nothing.
        return true;
    }

    /**
     * One of the two thumbs: index 0 holds the start, index 1 the end.
     */
    public static class SeekBarThumb {
        float value;
    }

    public interface RangeChangeListener {
        void onRangeChanged(RangeSeekBar view, SeekBarThumb currentThumb, int currentThumbIndex, float currentXValue, float currentYValue);

        /**
         * Sent on touch-down before any thumb moves, with the values as they stand.
         */
        void onRangeTouched(RangeSeekBar view, float currentXValue, float currentYValue);
    }
}

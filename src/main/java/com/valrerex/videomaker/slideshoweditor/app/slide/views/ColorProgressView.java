/*
 * A plain View that clips its own drawing to a strip anchored at the left padding, whose width is
 * the progress fraction of the padded width, so whatever the view paints, such as its background,
 * shows as a filling bar. setProgress stores the fraction and invalidates, and the next draw reads
 * it.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class ColorProgressView extends View {

    /**
     * Fraction of the padded width to show; it starts at 0, which clips everything away. It is not
     * clamped, so a value above 1 lets the clip run past the right padding.
     */
    private float progress;

    public ColorProgressView(Context context) {
        super(context);
    }

    public ColorProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public ColorProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void draw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float end = w * progress;

        canvas.save();
        // Clips from the left padding to end past it, so super.draw paints only that part.
        // Example: width 200, padding 10/10, progress 0.5 gives w 180, end 90, clip x 10..100.
        canvas.clipRect(getPaddingLeft(),0,getPaddingLeft() + end, getHeight());
        super.draw(canvas);
        canvas.restore();
    }

    public void setProgress(float p) {
        this.progress = p;
        invalidate();
    }

    /**
     * Takes the size of each spec whatever its mode, so wrap_content fills the space offered
     * rather than sizing to content.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(w,h);
    }
}

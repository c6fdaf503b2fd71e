/*
 * Base for timed effects that draw into a bitmap. advance divides elapsed time by the duration,
 * clamps the result at 1, passes it through the interpolator and hands it to onFrame. setBitmap
 * must run before width and height are set, and a duration must be set before advance.
 */
package com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect;

import android.graphics.Bitmap;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public abstract class FrameEffect {
    private Bitmap bitmap;
    private int duration;
    private int height;
    /**
     * Linear by default, so progress reaches onFrame unchanged.
     */
    private Interpolator interpolator = new LinearInterpolator();
    private int width;

    protected abstract void onFrame(float progress);

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return this.duration;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Width and height are copied once here, so they follow only the bitmap given in the most
        // recent call.
        this.width = this.bitmap.getWidth();
        this.height = this.bitmap.getHeight();
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public void reset() {
    }

    /**
     * Example: at elapsedTime=1500 with duration 1000 the frame draws at progress 1 and reports
     * finished; a zero duration gives infinite or NaN progress.
     */
    public boolean advance(int elapsedTime, int frameRate) {
        float rawProgress = ((float) elapsedTime) / this.duration;
        float clampedProgress = rawProgress;
        if (rawProgress > 1.0f) {
            clampedProgress = 1.0f;
        }
        onFrame(this.interpolator.getInterpolation(clampedProgress));
        // Finished is judged on the unclamped value, so it turns true as soon as elapsed time
        // reaches the duration.
        return rawProgress >= 1.0f;
    }

    public int getHeight() {
        return this.height;
    }

    public int getWidth() {
        return this.width;
    }

    public void release() {
    }
}

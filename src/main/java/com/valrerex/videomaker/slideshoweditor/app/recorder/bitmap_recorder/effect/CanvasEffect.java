/*
 * Lets subclasses paint onto the effect's current bitmap: each frame binds one reused Canvas to
 * the bitmap, calls draw with the progress, then unbinds it.
 */
package com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect;

import android.graphics.Canvas;

public abstract class CanvasEffect extends FrameEffect {
    private final Canvas canvas = new Canvas();

    protected abstract void draw(Canvas canvas, float progress);

    @Override
    protected void onFrame(float progress) {
        this.canvas.setBitmap(getBitmap());
        draw(this.canvas, progress);
        this.canvas.setBitmap(null);
    }
}

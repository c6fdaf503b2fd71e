/*
 * Adapts the bitmap-based overlay call to canvas drawing. One reused Canvas is attached to the
 * given bitmap, drawContent draws with the bitmap's size, and the bitmap is then detached again.
 */
package com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.frame.drawer;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.frame.Overlay;

public abstract class CanvasFrameSource implements Overlay {
    private Canvas canvas = new Canvas();

    @Override
    public void drawFrame(Bitmap bitmap, int frameTime) {
        this.canvas.setBitmap(bitmap);
        drawContent(this.canvas, frameTime, bitmap.getWidth(), bitmap.getHeight());
        // Detaching the bitmap keeps the canvas from holding the frame bitmap between calls.
        this.canvas.setBitmap(null);
    }

    protected abstract void drawContent(Canvas canvas, int frameTime, int bitmapWidth, int bitmapHeight);
}

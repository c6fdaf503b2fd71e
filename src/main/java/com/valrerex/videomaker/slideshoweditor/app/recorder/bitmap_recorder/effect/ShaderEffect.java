/*
 * Gives shader effects a tile bitmap from a BitmapProvider. The tile is created on first use at
 * the effect's width and height. reset drops it, so the next frame asks the provider again.
 */
package com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.BitmapProvider;

public abstract class ShaderEffect extends CanvasEffect {
    private BitmapProvider source;
    private Bitmap tile;

    public ShaderEffect(BitmapProvider bitmapProvider) {
        this.source = bitmapProvider;
    }

    public Bitmap getTile() {
        if (this.tile == null) {
            // Sized from getWidth and getHeight, so setBitmap must have run first.
            this.tile = this.source.createBitmap(getWidth(), getHeight());
        }
        return this.tile;
    }

    protected void drawTile(Canvas canvas, Paint paint) {
        canvas.drawBitmap(getTile(), 0.0f, 0.0f, paint);
    }

    @Override
    public void reset() {
        this.tile = null;
    }
}

/*
 * Gives a slide a fixed, unanimated look: each draw passes one paint, created once per instance,
 * to the inherited drawTile.
 */
package com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.basic;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.BitmapProvider;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.ShaderEffect;

/**
 * Draws the bitmap unchanged with a default paint and ignores the animation position.
 */
public class StaticEffect extends ShaderEffect {
    /**
     * Unlike the paint in AnimationSet, this one has neither anti-aliasing nor bitmap filtering
     * turned on.
     */
    private Paint paint = new Paint();

    public StaticEffect(BitmapProvider bitmapProvider) {
        super(bitmapProvider);
    }

    @Override
    protected void draw(Canvas canvas, float progress) {
        // No save or restore is needed, because nothing here changes the canvas transform.
        drawTile(canvas, this.paint);
    }
}

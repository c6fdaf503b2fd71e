/*
 * Draws a circle filled with the repeated tile and centred on the bitmap. Its radius moves
 * linearly from the start value to the end value as progress runs from 0 to 1, and both radii are
 * fractions of half the width.
 */
package com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.basic;

import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.BitmapProvider;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.ShaderEffect;

public class CircleShaderEffect extends ShaderEffect {
    private float endRadius;
    private Paint paint = new Paint();
    private float startRadius;

    public CircleShaderEffect(BitmapProvider bitmapProvider) {
        super(bitmapProvider);
        this.paint.setAntiAlias(true);
    }

    public CircleShaderEffect setRadii(float startRadius, float endRadius) {
        this.startRadius = startRadius;
        this.endRadius = endRadius;
        return this;
    }

    @Override
    protected void draw(Canvas canvas, float progress) {
        // The shader is rebuilt each frame from getTile, which can return a new bitmap after
        // reset. It is cleared again after drawing.
        this.paint.setShader(new BitmapShader(getTile(), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        int halfWidth = getWidth() / 2;
        int halfHeight = getHeight() / 2;
        // Example: width 400, radii 0 and 1, progress 0.5 give radius 0.5 * 200 = 100 pixels,
        // centred at x 200.
        canvas.drawCircle(halfWidth, halfHeight, ((this.startRadius + ((this.endRadius - this.startRadius) * progress)) * halfWidth) * 1.0f, this.paint);
        this.paint.setShader(null);
    }
}

/*
 * Splits the bitmap into count equal strips along one axis. Within each strip it fills, from one
 * edge, a part whose length is the strip size times a ratio, and the ratio moves from startRatio
 * to endRatio with progress. By default the strips grow rightward from 0 to full.
 */
package com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.basic;

import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.BitmapProvider;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.ShaderEffect;

public class StripShaderEffect extends ShaderEffect {
    /**
     * Used as the divisor in integer division, so zero throws ArithmeticException. The remainder
     * pixels at the far edge stay unfilled: width 410 with count 4 gives strips of 102 covering 0
     * to 408.
     */
    private int count;
    private Direction direction = Direction.ToRight;
    private float endRatio = 1.0f;
    private Paint paint = new Paint();
    private float startRatio;

    public enum Direction {
        /**
         * Each strip is anchored at its right edge and grows leftward. Example: width 400, count
         * 4, ratio 0.5 give strip 0 filled from 50 to 100.
         */
        ToLeft {
            @Override
            void apply(StripShaderEffect stripShaderEffect, Canvas canvas, float progress) {
                int stripWidth = stripShaderEffect.getWidth() / stripShaderEffect.count;
                int height = stripShaderEffect.getHeight();
                for (int i = 0; i < stripShaderEffect.count; i++) {
                    // The ratio does not depend on i, so every strip shows the same fraction.
                    float ratio = stripShaderEffect.startRatio + ((stripShaderEffect.endRatio - stripShaderEffect.startRatio) * progress);
                    int right = (i + 1) * stripWidth;
                    canvas.drawRect(right - (stripWidth * ratio), 0.0f, right, height, stripShaderEffect.paint);
                }
            }
        },
        /**
         * Each strip is anchored at its left edge. Example: width 400, count 4, ratio 0.5 give
         * strip 1 filled from 100 to 150.
         */
        ToRight {
            @Override
            void apply(StripShaderEffect stripShaderEffect, Canvas canvas, float progress) {
                int stripWidth = stripShaderEffect.getWidth() / stripShaderEffect.count;
                int height = stripShaderEffect.getHeight();
                for (int i = 0; i < stripShaderEffect.count; i++) {
                    float ratio = stripShaderEffect.startRatio + ((stripShaderEffect.endRatio - stripShaderEffect.startRatio) * progress);
                    int left = i * stripWidth;
                    canvas.drawRect(left, 0.0f, left + (stripWidth * ratio), height, stripShaderEffect.paint);
                }
            }
        },
        /**
         * Each horizontal strip is anchored at its bottom edge and grows upward.
         */
        ToTop {
            @Override
            void apply(StripShaderEffect stripShaderEffect, Canvas canvas, float progress) {
                int stripHeight = stripShaderEffect.getHeight() / stripShaderEffect.count;
                int width = stripShaderEffect.getWidth();
                for (int i = 0; i < stripShaderEffect.count; i++) {
                    float ratio = stripShaderEffect.startRatio + ((stripShaderEffect.endRatio - stripShaderEffect.startRatio) * progress);
                    int bottom = (i + 1) * stripHeight;
                    canvas.drawRect(0.0f, bottom - (stripHeight * ratio), width, bottom, stripShaderEffect.paint);
                }
            }
        },
        /**
         * Each horizontal strip is anchored at its top edge and grows downward.
         */
        ToBottom {
            @Override
            void apply(StripShaderEffect stripShaderEffect, Canvas canvas, float progress) {
                int stripHeight = stripShaderEffect.getHeight() / stripShaderEffect.count;
                int width = stripShaderEffect.getWidth();
                for (int i = 0; i < stripShaderEffect.count; i++) {
                    float ratio = stripShaderEffect.startRatio + ((stripShaderEffect.endRatio - stripShaderEffect.startRatio) * progress);
                    int top = i * stripHeight;
                    canvas.drawRect(0.0f, top, width, top + (stripHeight * ratio), stripShaderEffect.paint);
                }
            }
        };

        abstract void apply(StripShaderEffect stripShaderEffect, Canvas canvas, float progress);
    }

    public StripShaderEffect(BitmapProvider bitmapProvider, int stripCount) {
        super(bitmapProvider);
        this.count = stripCount;
        this.paint.setAntiAlias(true);
    }

    public StripShaderEffect setRange(float startRatio, float endRatio) {
        this.startRatio = startRatio;
        this.endRatio = endRatio;
        return this;
    }

    public StripShaderEffect setDirection(Direction direction) {
        this.direction = direction;
        return this;
    }

    @Override
    protected void draw(Canvas canvas, float progress) {
        // The shader is rebuilt each frame from getTile, then cleared after drawing.
        this.paint.setShader(new BitmapShader(getTile(), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        this.direction.apply(this, canvas, progress);
        this.paint.setShader(null);
    }
}

package com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.basic;

import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.BitmapProvider;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.ShaderEffect;

/**
 * Splits the bitmap into count equal strips and fills each one to the interpolated ratio in one
 * direction.
 */
public class StripShaderEffect extends ShaderEffect {
    private int count;
    private Direction direction = Direction.ToRight;
    private float endRatio = 1.0f;
    private Paint paint = new Paint();
    private float startRatio;

    public enum Direction {
        ToLeft {
            @Override
            void apply(StripShaderEffect stripShaderEffect, Canvas canvas, float f) {
                // Integer division: leftover pixels on the far edge are never drawn; a count of 0
                // throws ArithmeticException.
                int width = stripShaderEffect.getWidth() / stripShaderEffect.count;
                int height = stripShaderEffect.getHeight();
                for (int i = 0; i < stripShaderEffect.count; i++) {
                    // Ratio is the same for every strip, so all strips grow in step.
                    float f2 = stripShaderEffect.startRatio + ((stripShaderEffect.endRatio - stripShaderEffect.startRatio) * f);
                    int i2 = (i + 1) * width;
                    // Strips grow leftward from their right edge; example: width 400, count 4 at
                    // ratio 0.5 draws 50 to 100, 150 to 200 and so on.
                    canvas.drawRect(((float) i2) - (((float) width) * f2), 0.0f, (float) i2, (float) height, stripShaderEffect.paint);
                }
            }
        },
        ToRight {
            @Override
            void apply(StripShaderEffect stripShaderEffect, Canvas canvas, float f) {
                int width = stripShaderEffect.getWidth() / stripShaderEffect.count;
                int height = stripShaderEffect.getHeight();
                for (int i = 0; i < stripShaderEffect.count; i++) {
                    float f2 = stripShaderEffect.startRatio + ((stripShaderEffect.endRatio - stripShaderEffect.startRatio) * f);
                    int i2 = i * width;
                    // Strips grow rightward from their left edge.
                    canvas.drawRect((float) i2, 0.0f, ((float) i2) + (((float) width) * f2), (float) height, stripShaderEffect.paint);
                }
            }
        },
        ToTop {
            @Override
            void apply(StripShaderEffect stripShaderEffect, Canvas canvas, float f) {
                int height = stripShaderEffect.getHeight() / stripShaderEffect.count;
                int width = stripShaderEffect.getWidth();
                for (int i = 0; i < stripShaderEffect.count; i++) {
                    float f2 = stripShaderEffect.startRatio + ((stripShaderEffect.endRatio - stripShaderEffect.startRatio) * f);
                    int i2 = (i + 1) * height;
                    // Strips grow upward from their bottom edge.
                    canvas.drawRect(0.0f, ((float) i2) - (((float) height) * f2), (float) width, (float) i2, stripShaderEffect.paint);
                }
            }
        },
        ToBottom {
            @Override
            void apply(StripShaderEffect stripShaderEffect, Canvas canvas, float f) {
                int height = stripShaderEffect.getHeight() / stripShaderEffect.count;
                int width = stripShaderEffect.getWidth();
                for (int i = 0; i < stripShaderEffect.count; i++) {
                    float f2 = stripShaderEffect.startRatio + ((stripShaderEffect.endRatio - stripShaderEffect.startRatio) * f);
                    int i2 = i * height;
                    // Strips grow downward from their top edge.
                    canvas.drawRect(0.0f, (float) i2, (float) width, ((float) i2) + (((float) height) * f2), stripShaderEffect.paint);
                }
            }
        };

        abstract void apply(StripShaderEffect stripShaderEffect, Canvas canvas, float f);
    }

    public StripShaderEffect(BitmapProvider bitmapProvider, int i) {
        super(bitmapProvider);
        // Strip count must be positive for the division in apply.
        this.count = i;
        this.paint.setAntiAlias(true);
    }

    public StripShaderEffect setRange(float f, float f2) {
        this.startRatio = f;
        this.endRatio = f2;
        return this;
    }

    public StripShaderEffect setDirection(Direction direction) {
        this.direction = direction;
        return this;
    }

    @Override
    protected void draw(Canvas canvas, float f) {
        this.paint.setShader(new BitmapShader(getTile(), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        this.direction.apply(this, canvas, f);
        this.paint.setShader(null);
    }
}

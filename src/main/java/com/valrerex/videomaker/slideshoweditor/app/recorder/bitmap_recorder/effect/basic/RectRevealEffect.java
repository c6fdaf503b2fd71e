package com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.basic;

import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.BitmapProvider;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.ShaderEffect;

/**
 * Draws a tile-filled shape whose extent is interpolated from startRatio to endRatio of the bitmap
 * size.
 */
public class RectRevealEffect extends ShaderEffect {
    private float endRatio;
    private Paint paint = new Paint();
    private Side side = Side.Left;
    private float startRatio = 1.0f;

    public enum Side {
        Left {
            @Override
            void apply(RectRevealEffect rectRevealEffect, Canvas canvas, float f) {
                int width = rectRevealEffect.getWidth();
                // Ratio 1 covers the full width; the band stays centred horizontally.
                float f2 = rectRevealEffect.startRatio + ((rectRevealEffect.endRatio - rectRevealEffect.startRatio) * f);
                float f3 = ((float) width) * f2;
                // Left offset halves the leftover width; example: width 400 at ratio 0.5 gives a
                // 200-wide band from 100 to 300.
                float f4 = (1.0f * (((float) width) - f3)) / 2.0f;
                canvas.drawRect(f4, 0.0f, f3 + f4, (float) rectRevealEffect.getHeight(), rectRevealEffect.paint);
            }
        },
        Top {
            @Override
            void apply(RectRevealEffect rectRevealEffect, Canvas canvas, float f) {
                int height = rectRevealEffect.getHeight();
                // Same centred band as Left, applied vertically over the height.
                float f2 = rectRevealEffect.startRatio + ((rectRevealEffect.endRatio - rectRevealEffect.startRatio) * f);
                float f3 = ((float) height) * f2;
                float f4 = (1.0f * (((float) height) - f3)) / 2.0f;
                canvas.drawRect(0.0f, f4, (float) rectRevealEffect.getWidth(), f3 + f4, rectRevealEffect.paint);
            }
        },
        LeftTop {
            // Each constant holds one reused Path, so a constant shared by several effect
            // instances also shares its path.
            Path path = new Path();

            @Override
            void apply(RectRevealEffect rectRevealEffect, Canvas canvas, float f) {
                int width = rectRevealEffect.getWidth();
                float f2 = (float) width;
                // Cut size equals width times (1 - ratio); the polygon uses width for both axes,
                // so it assumes a square bitmap.
                float f3 = 1.0f * (f2 - (f2 * (rectRevealEffect.startRatio + ((rectRevealEffect.endRatio - rectRevealEffect.startRatio) * f))));
                this.path.reset();
                // Hexagon with the top-left and bottom-right corners cut off diagonally; a cut of
                // 0 fills the square.
                this.path.moveTo(f3, 0.0f);
                this.path.lineTo(f2, 0.0f);
                this.path.lineTo(f2, f2 - f3);
                this.path.lineTo(f2 - f3, f2);
                this.path.lineTo(0.0f, f2);
                this.path.lineTo(0.0f, f3);
                this.path.close();
                canvas.drawPath(this.path, rectRevealEffect.paint);
            }
        },
        RightTop {
            Path path = new Path();

            @Override
            void apply(RectRevealEffect rectRevealEffect, Canvas canvas, float f) {
                int width = rectRevealEffect.getWidth();
                float f2 = rectRevealEffect.startRatio + ((rectRevealEffect.endRatio - rectRevealEffect.startRatio) * f);
                float f3 = (float) width;
                // Here the cut equals ratio times width, so a larger ratio cuts more, unlike
                // LeftTop.
                float f4 = f2 * f3;
                this.path.reset();
                // Hexagon with the top-right and bottom-left corners cut off.
                this.path.moveTo(0.0f, 0.0f);
                this.path.lineTo(f4, 0.0f);
                this.path.lineTo(f3, f3 - f4);
                this.path.lineTo(f3, f3);
                this.path.lineTo(f3 - f4, f3);
                this.path.lineTo(0.0f, f4);
                this.path.close();
                canvas.drawPath(this.path, rectRevealEffect.paint);
            }
        },
        CenterToLeft {
            @Override
            void apply(RectRevealEffect rectRevealEffect, Canvas canvas, float f) {
                int width = rectRevealEffect.getWidth();
                float f2 = rectRevealEffect.startRatio + ((rectRevealEffect.endRatio - rectRevealEffect.startRatio) * f);
                float f3 = ((float) width) * f2;
                // Two edge bands each half the ratio width; example: width 400 at ratio 0.5 fills
                // 0 to 100 and 300 to 400, leaving the centre open.
                canvas.drawRect(0.0f, 0.0f, (1.0f * f3) / 2.0f, (float) rectRevealEffect.getHeight(), rectRevealEffect.paint);
                canvas.drawRect(((float) width) - ((1.0f * f3) / 2.0f), 0.0f, (float) width, (float) rectRevealEffect.getHeight(), rectRevealEffect.paint);
            }
        },
        CenterToTop {
            @Override
            void apply(RectRevealEffect rectRevealEffect, Canvas canvas, float f) {
                int height = rectRevealEffect.getHeight();
                float f2 = rectRevealEffect.startRatio + ((rectRevealEffect.endRatio - rectRevealEffect.startRatio) * f);
                float f3 = ((float) height) * f2;
                // Vertical counterpart of CenterToLeft: top and bottom bands each half the ratio
                // height.
                canvas.drawRect(0.0f, 0.0f, (float) rectRevealEffect.getWidth(), (1.0f * f3) / 2.0f, rectRevealEffect.paint);
                canvas.drawRect(0.0f, ((float) height) - ((1.0f * f3) / 2.0f), (float) rectRevealEffect.getWidth(), (float) height, rectRevealEffect.paint);
            }
        },
        CenterToLeftTop {
            Path firstPath = new Path();
            Path secondPath = new Path();

            @Override
            void apply(RectRevealEffect rectRevealEffect, Canvas canvas, float f) {
                int width = rectRevealEffect.getWidth();
                int height = rectRevealEffect.getHeight();
                float f2 = (float) width;
                // The cut is computed from width alone but is also used against the height.
                float f3 = 1.0f * (f2 - (f2 * (rectRevealEffect.startRatio + ((rectRevealEffect.endRatio - rectRevealEffect.startRatio) * f))));
                this.firstPath.reset();
                // Two corner triangles, top-left and bottom-right, that grow as the ratio rises.
                this.firstPath.moveTo(0.0f, 0.0f);
                this.firstPath.lineTo(0.0f, ((float) height) - f3);
                this.firstPath.lineTo(f2 - f3, 0.0f);
                this.firstPath.close();
                this.secondPath.reset();
                this.secondPath.moveTo((float) width, (float) height);
                this.secondPath.lineTo(f3, (float) height);
                this.secondPath.lineTo((float) width, f3);
                this.secondPath.close();
                // Both triangles use the same paint, so overlapping areas are drawn twice with no
                // blending difference for opaque tiles.
                canvas.drawPath(this.firstPath, rectRevealEffect.paint);
                canvas.drawPath(this.secondPath, rectRevealEffect.paint);
            }
        },
        CenterToRightTop {
            Path firstPath = new Path();
            Path secondPath = new Path();

            @Override
            void apply(RectRevealEffect rectRevealEffect, Canvas canvas, float f) {
                int width = rectRevealEffect.getWidth();
                int height = rectRevealEffect.getHeight();
                float f2 = (float) width;
                // Same cut as CenterToLeftTop, mirrored to the top-right and bottom-left corners.
                float f3 = 1.0f * (f2 - (f2 * (rectRevealEffect.startRatio + ((rectRevealEffect.endRatio - rectRevealEffect.startRatio) * f))));
                this.firstPath.reset();
                // Top-right triangle, then bottom-left triangle.
                this.firstPath.moveTo((float) width, 0.0f);
                this.firstPath.lineTo(f3, 0.0f);
                this.firstPath.lineTo((float) width, ((float) height) - f3);
                this.firstPath.close();
                this.secondPath.reset();
                this.secondPath.moveTo(0.0f, (float) height);
                this.secondPath.lineTo(0.0f, f3);
                this.secondPath.lineTo(f2 - f3, (float) height);
                this.secondPath.close();
                canvas.drawPath(this.firstPath, rectRevealEffect.paint);
                canvas.drawPath(this.secondPath, rectRevealEffect.paint);
            }
        };

        abstract void apply(RectRevealEffect rectRevealEffect, Canvas canvas, float f);
    }

    public RectRevealEffect(BitmapProvider bitmapProvider) {
        super(bitmapProvider);
        this.paint.setAntiAlias(true);
    }

    public RectRevealEffect setRange(float f, float f2) {
        this.startRatio = f;
        this.endRatio = f2;
        return this;
    }

    public RectRevealEffect setSide(Side side) {
        this.side = side;
        return this;
    }

    @Override
    protected void draw(Canvas canvas, float f) {
        // The shader is rebuilt each frame from the current tile, which reset may have replaced.
        this.paint.setShader(new BitmapShader(getTile(), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        this.side.apply(this, canvas, f);
        // Clearing the shader lets the tile be released between frames.
        this.paint.setShader(null);
    }
}

/*
 * Fills a shape with the repeated tile. The shape's extent comes from a ratio that moves linearly
 * from startRatio to endRatio as progress runs from 0 to 1, and the Side picks the shape. Each
 * Side constant computes its geometry from the owning effect's width, height, ratios and paint.
 * draw installs the tile shader on the paint, lets the side draw, then clears the shader.
 */
package com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.basic;

import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.BitmapProvider;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.ShaderEffect;

public class RectRevealEffect extends ShaderEffect {
    private float endRatio;
    private Paint paint = new Paint();
    private Side side = Side.Left;
    /**
     * endRatio starts at 0, so with the defaults the shape shrinks from full to nothing.
     */
    private float startRatio = 1.0f;

    public enum Side {
        /**
         * A full-height band centred horizontally, ratio of the width wide. Example: width 400,
         * ratio 0.5 give a covered width of 200, left 100, so the rect spans 100 to 300.
         */
        Left {
            @Override
            void apply(RectRevealEffect rectRevealEffect, Canvas canvas, float progress) {
                int width = rectRevealEffect.getWidth();
                float ratio = rectRevealEffect.startRatio + ((rectRevealEffect.endRatio - rectRevealEffect.startRatio) * progress);
                float coveredWidth = width * ratio;
                float left = (1.0f * (width - coveredWidth)) / 2.0f;
                canvas.drawRect(left, 0.0f, coveredWidth + left, rectRevealEffect.getHeight(), rectRevealEffect.paint);
            }
        },
        /**
         * Same as Left along the vertical axis: a full-width band centred vertically, ratio of the
         * height tall.
         */
        Top {
            @Override
            void apply(RectRevealEffect rectRevealEffect, Canvas canvas, float progress) {
                int height = rectRevealEffect.getHeight();
                float ratio = rectRevealEffect.startRatio + ((rectRevealEffect.endRatio - rectRevealEffect.startRatio) * progress);
                float coveredHeight = height * ratio;
                float top = (1.0f * (height - coveredHeight)) / 2.0f;
                canvas.drawRect(0.0f, top, rectRevealEffect.getWidth(), coveredHeight + top, rectRevealEffect.paint);
            }
        },
        /**
         * Uses the width for both axes, so it draws within a width-by-width square. Example: width
         * 400, ratio 0.75 give cut 100, so the top-left and bottom-right corners are clipped by
         * right triangles with legs of 100. At ratio 1 the whole square is filled. The Path is
         * held by the enum constant, so every effect using this side shares it.
         */
        LeftTop {
            Path path = new Path();

            @Override
            void apply(RectRevealEffect rectRevealEffect, Canvas canvas, float progress) {
                int width = rectRevealEffect.getWidth();
                // cut is width times (1 - ratio): ratio 1 gives cut 0, and ratio 0 collapses the
                // outline onto the anti-diagonal.
                float cut = 1.0f * (width - (width * (rectRevealEffect.startRatio + ((rectRevealEffect.endRatio - rectRevealEffect.startRatio) * progress))));
                this.path.reset();
                this.path.moveTo(cut, 0.0f);
                this.path.lineTo(width, 0.0f);
                this.path.lineTo(width, width - cut);
                this.path.lineTo(width - cut, width);
                this.path.lineTo(0.0f, width);
                this.path.lineTo(0.0f, cut);
                this.path.close();
                canvas.drawPath(this.path, rectRevealEffect.paint);
            }
        },
        /**
         * A band along the diagonal from top-left to bottom-right, in a width-by-width square.
         * Example: width 400, ratio 0.25 give cut 100 and points (0,0), (100,0), (400,300),
         * (400,400), (300,400), (0,100). At ratio 0 the band shrinks to the diagonal line, and at
         * ratio 1 it fills the square.
         */
        RightTop {
            Path path = new Path();

            @Override
            void apply(RectRevealEffect rectRevealEffect, Canvas canvas, float progress) {
                int width = rectRevealEffect.getWidth();
                float ratio = rectRevealEffect.startRatio + ((rectRevealEffect.endRatio - rectRevealEffect.startRatio) * progress);
                // Unlike LeftTop, cut grows with the ratio instead of shrinking.
                float cut = ratio * width;
                this.path.reset();
                this.path.moveTo(0.0f, 0.0f);
                this.path.lineTo(cut, 0.0f);
                this.path.lineTo(width, width - cut);
                this.path.lineTo(width, width);
                this.path.lineTo(width - cut, width);
                this.path.lineTo(0.0f, cut);
                this.path.close();
                canvas.drawPath(this.path, rectRevealEffect.paint);
            }
        },
        /**
         * Two full-height bars grow in from the left and right edges, each half of the covered
         * width. Example: width 400, ratio 0.5 give bars from 0 to 100 and from 300 to 400.
         */
        CenterToLeft {
            @Override
            void apply(RectRevealEffect rectRevealEffect, Canvas canvas, float progress) {
                int width = rectRevealEffect.getWidth();
                float ratio = rectRevealEffect.startRatio + ((rectRevealEffect.endRatio - rectRevealEffect.startRatio) * progress);
                float coveredWidth = width * ratio;
                canvas.drawRect(0.0f, 0.0f, (1.0f * coveredWidth) / 2.0f, rectRevealEffect.getHeight(), rectRevealEffect.paint);
                canvas.drawRect(width - ((1.0f * coveredWidth) / 2.0f), 0.0f, width, rectRevealEffect.getHeight(), rectRevealEffect.paint);
            }
        },
        /**
         * Two full-width bars grow in from the top and bottom edges, each half of the covered
         * height.
         */
        CenterToTop {
            @Override
            void apply(RectRevealEffect rectRevealEffect, Canvas canvas, float progress) {
                int height = rectRevealEffect.getHeight();
                float ratio = rectRevealEffect.startRatio + ((rectRevealEffect.endRatio - rectRevealEffect.startRatio) * progress);
                float coveredHeight = height * ratio;
                canvas.drawRect(0.0f, 0.0f, rectRevealEffect.getWidth(), (1.0f * coveredHeight) / 2.0f, rectRevealEffect.paint);
                canvas.drawRect(0.0f, height - ((1.0f * coveredHeight) / 2.0f), rectRevealEffect.getWidth(), height, rectRevealEffect.paint);
            }
        },
        /**
         * A triangle at the top-left corner and one at the bottom-right. cut is width times (1 -
         * ratio), though it is applied along both axes. Example: 400 by 400, ratio 0.5 give cut
         * 200, so the triangles are (0,0), (0,200), (200,0) and (400,400), (200,400), (400,200).
         * Ratio 1 fills the square.
         */
        CenterToLeftTop {
            Path firstPath = new Path();
            Path secondPath = new Path();

            @Override
            void apply(RectRevealEffect rectRevealEffect, Canvas canvas, float progress) {
                int width = rectRevealEffect.getWidth();
                int height = rectRevealEffect.getHeight();
                float cut = 1.0f * (width - (width * (rectRevealEffect.startRatio + ((rectRevealEffect.endRatio - rectRevealEffect.startRatio) * progress))));
                this.firstPath.reset();
                this.firstPath.moveTo(0.0f, 0.0f);
                this.firstPath.lineTo(0.0f, height - cut);
                this.firstPath.lineTo(width - cut, 0.0f);
                this.firstPath.close();
                this.secondPath.reset();
                this.secondPath.moveTo(width, height);
                this.secondPath.lineTo(cut, height);
                this.secondPath.lineTo(width, cut);
                this.secondPath.close();
                canvas.drawPath(this.firstPath, rectRevealEffect.paint);
                canvas.drawPath(this.secondPath, rectRevealEffect.paint);
            }
        },
        /**
         * The mirror of CenterToLeftTop: triangles grow from the top-right and bottom-left
         * corners, using the same cut as width times (1 - ratio).
         */
        CenterToRightTop {
            Path firstPath = new Path();
            Path secondPath = new Path();

            @Override
            void apply(RectRevealEffect rectRevealEffect, Canvas canvas, float progress) {
                int width = rectRevealEffect.getWidth();
                int height = rectRevealEffect.getHeight();
                float cut = 1.0f * (width - (width * (rectRevealEffect.startRatio + ((rectRevealEffect.endRatio - rectRevealEffect.startRatio) * progress))));
                this.firstPath.reset();
                this.firstPath.moveTo(width, 0.0f);
                this.firstPath.lineTo(cut, 0.0f);
                this.firstPath.lineTo(width, height - cut);
                this.firstPath.close();
                this.secondPath.reset();
                this.secondPath.moveTo(0.0f, height);
                this.secondPath.lineTo(0.0f, cut);
                this.secondPath.lineTo(width - cut, height);
                this.secondPath.close();
                canvas.drawPath(this.firstPath, rectRevealEffect.paint);
                canvas.drawPath(this.secondPath, rectRevealEffect.paint);
            }
        };

        /**
         * Each constant reads the effect's private fields directly, which is allowed because the
         * enum is nested in the class.
         */
        abstract void apply(RectRevealEffect rectRevealEffect, Canvas canvas, float progress);
    }

    public RectRevealEffect(BitmapProvider bitmapProvider) {
        super(bitmapProvider);
        this.paint.setAntiAlias(true);
    }

    public RectRevealEffect setRange(float startRatio, float endRatio) {
        this.startRatio = startRatio;
        this.endRatio = endRatio;
        return this;
    }

    public RectRevealEffect setSide(Side side) {
        this.side = side;
        return this;
    }

    @Override
    protected void draw(Canvas canvas, float progress) {
        this.paint.setShader(new BitmapShader(getTile(), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        this.side.apply(this, canvas, progress);
        this.paint.setShader(null);
    }
}

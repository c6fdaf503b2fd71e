/*
 * Draws the provider's tile through a list of effects, each interpolating linearly between a start
 * and an end value by the progress passed to draw. The builder methods alpha, translate,
 * relativeTranslate and scale each create a new effect, remove the previous effect of the same
 * kind and append the new one, so calling a builder again both reconfigures and reorders.
 * Translation, relative translation and scaling change the canvas inside a save and restore in
 * draw. Alpha changes the paint that is shared with drawTile. The inner effects read the source
 * size through their parent set.
 */
package com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.basic;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.BitmapProvider;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.ShaderEffect;

import java.util.ArrayList;
import java.util.List;

public class AnimationSet extends ShaderEffect {
    /**
     * Each of these fields holds the effect of its kind that is currently in effects, so a later
     * call of the same builder can find it and remove it. translateEffect and
     * relativeTranslateEffect are never both in the list at once.
     */
    private AlphaEffect alphaEffect;
    private TranslateEffect translateEffect;
    private RelativeTranslateEffect relativeTranslateEffect;
    private ScaleEffect scaleEffect;
    /**
     * AlphaEffect writes its alpha into this paint, and draw passes it to drawTile. The alpha
     * stays on the paint after a frame, because draw never resets it.
     */
    private Paint paint = new Paint();
    /**
     * Effects are applied in list order, so the effect configured last runs last. The order
     * matters because each canvas transform composes with the transforms applied before it.
     */
    private List<Effect> effects;

    public interface Effect {
        /**
         * position is the progress given to draw and serves as the interpolation factor: 0 yields
         * the from values and 1 yields the to values.
         */
        void apply(Canvas canvas, float position);
    }

    /* Offsets are fractions of the source width on both axes. */
    public class RelativeTranslateEffect implements Effect {
        private float fromX;
        private float fromY;
        private float toX;
        private float toY;

        final AnimationSet parent;

        public RelativeTranslateEffect(AnimationSet animationSet) {
            this.parent = animationSet;
        }

        public RelativeTranslateEffect setFrom(float x, float y) {
            this.fromX = x;
            this.fromY = y;
            return this;
        }

        public RelativeTranslateEffect setTo(float x, float y) {
            this.toX = x;
            this.toY = y;
            return this;
        }

        @Override
        public void apply(Canvas canvas, float position) {
            int width = this.parent.getWidth();
            // Both offsets are scaled by the source width. For example, width 720 with fromX 0,
            // toX 1 and position 0.5 shifts the bitmap 360 px.
            canvas.translate(((this.fromX + ((this.toX - this.fromX) * position)) * width), (width * (this.fromY + ((this.toY - this.fromY) * position))));
        }
    }

    public class TranslateEffect implements Effect {
        private int fromX;
        private int fromY;
        private int toX;
        private int toY;

        final AnimationSet parent;

        public TranslateEffect(AnimationSet animationSet) {
            this.parent = animationSet;
        }

        public TranslateEffect setFrom(int x, int y) {
            this.fromX = x;
            this.fromY = y;
            return this;
        }

        public TranslateEffect setTo(int x, int y) {
            this.toX = x;
            this.toY = y;
            return this;
        }

        @Override
        public void apply(Canvas canvas, float position) {
            // Offsets are in pixels. For example, from (0, 0) to (100, 50) at position 0.25
            // translates by (25, 12.5).
            canvas.translate(this.fromX + ((this.toX - this.fromX) * position), this.fromY + ((this.toY - this.fromY) * position));
        }
    }

    public class ScaleEffect implements Effect {
        private float startScale;
        private float endScale;
        private float pivotX;
        private float pivotY;
        private boolean hasPivot;

        final AnimationSet parent;

        public ScaleEffect(AnimationSet animationSet) {
            this.parent = animationSet;
        }

        public ScaleEffect setFrom(float scale) {
            this.startScale = scale;
            return this;
        }

        public ScaleEffect setTo(float scale) {
            this.endScale = scale;
            return this;
        }

        /* Pivot is given as fractions of the source width and height. */
        public ScaleEffect setPivot(float x, float y) {
            this.pivotX = x;
            this.pivotY = y;
            this.hasPivot = true;
            return this;
        }

        @Override
        public void apply(Canvas canvas, float position) {
            // The position parameter is reused to hold the interpolated scale. For example, 1 to
            // 1.5 at position 0.5 gives 1.25.
            position = this.startScale + ((this.endScale - this.startScale) * position);
            if (this.hasPivot) {
                // The pivot fractions are turned into pixels of the source size; for example,
                // pivot (0.5, 0.5) on a 720 by 1280 source scales about (360, 640).
                canvas.scale(position, position, this.parent.getWidth() * this.pivotX, this.parent.getHeight() * this.pivotY);
            } else {
                // scale() always sets a pivot, so this branch runs only for a ScaleEffect built
                // without setPivot, which then scales about the canvas origin.
                canvas.scale(position, position);
            }
        }
    }

    public class AlphaEffect implements Effect {
        private float startAlpha;
        private float endAlpha;

        final AnimationSet parent;

        public AlphaEffect(AnimationSet animationSet) {
            this.parent = animationSet;
        }

        public AlphaEffect setFrom(float alpha) {
            this.startAlpha = alpha;
            return this;
        }

        public AlphaEffect setTo(float alpha) {
            this.endAlpha = alpha;
            return this;
        }

        @Override
        public void apply(Canvas canvas, float position) {
            // The interpolated fraction is scaled to the paint's 0 to 255 range and truncated; for
            // example, 0 to 1 at position 0.5 gives 127.5, which is stored as 127.
            this.parent.paint.setAlpha((int) ((this.startAlpha + ((this.endAlpha - this.startAlpha) * position)) * 255.0f));
        }
    }

    public AnimationSet(BitmapProvider bitmapProvider) {
        super(bitmapProvider);
        // Anti-aliasing and bitmap filtering smooth the tile when it is scaled or moved by
        // fractional offsets.
        this.paint.setAntiAlias(true);
        this.paint.setFilterBitmap(true);
        // If no builder has been called, draw renders the tile untransformed with the paint's
        // default alpha.
        this.effects = new ArrayList();
    }

    public AnimationSet alpha(float startAlpha, float endAlpha) {
        // A new AlphaEffect replaces the old one instead of updating it, and it moves to the end
        // of the effect order.
        if (this.alphaEffect != null) {
            this.effects.remove(this.alphaEffect);
        }
        this.alphaEffect = new AlphaEffect(this);
        this.alphaEffect.setFrom(startAlpha).setTo(endAlpha);
        this.effects.add(this.alphaEffect);
        return this;
    }

    public AnimationSet translate(int fromX, int fromY, int toX, int toY) {
        // Absolute and relative translation exclude each other: whichever builder is called last
        // removes both earlier effects before adding its own.
        if (this.translateEffect != null) {
            this.effects.remove(this.translateEffect);
        }
        if (this.relativeTranslateEffect != null) {
            this.effects.remove(this.relativeTranslateEffect);
        }
        this.translateEffect = new TranslateEffect(this);
        this.translateEffect.setFrom(fromX, fromY).setTo(toX, toY);
        this.effects.add(this.translateEffect);
        return this;
    }

    public AnimationSet relativeTranslate(float fromX, float fromY, float toX, float toY) {
        if (this.translateEffect != null) {
            this.effects.remove(this.translateEffect);
        }
        if (this.relativeTranslateEffect != null) {
            this.effects.remove(this.relativeTranslateEffect);
        }
        this.relativeTranslateEffect = new RelativeTranslateEffect(this);
        this.relativeTranslateEffect.setFrom(fromX, fromY).setTo(toX, toY);
        this.effects.add(this.relativeTranslateEffect);
        return this;
    }

    public AnimationSet scale(float startScale, float endScale, float pivotX, float pivotY) {
        if (this.scaleEffect != null) {
            this.effects.remove(this.scaleEffect);
        }
        this.scaleEffect = new ScaleEffect(this);
        // This always sets a pivot, so a scale built here never uses the origin-based branch.
        this.scaleEffect.setFrom(startScale).setTo(endScale).setPivot(pivotX, pivotY);
        this.effects.add(this.scaleEffect);
        return this;
    }

    @Override
    protected void draw(Canvas canvas, float progress) {
        // Saving first and restoring to this count undoes every canvas transform the effects
        // applied, so none of them carries into other drawing on this canvas. The paint alpha is
        // not covered by this restore.
        int saveCount = canvas.save();
        for (Effect effect : this.effects) {
            effect.apply(canvas, progress);
        }
        drawTile(canvas, this.paint);
        canvas.restoreToCount(saveCount);
    }
}

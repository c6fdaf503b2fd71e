package com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.composite;

import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.BitmapProvider;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.FrameEffect;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.basic.CircleShaderEffect;

/**
 * Combines a given effect with a circle reveal; the circle must stay at index 1 for setRadii.
 */
public class CircleRevealEffect extends ParallelEffect {
    public CircleRevealEffect(FrameEffect frameEffect, BitmapProvider bitmapProvider) {
        add(frameEffect);
        add(new CircleShaderEffect(bitmapProvider));
    }

    public CircleRevealEffect setRadii(float f, float f2) {
        ((CircleShaderEffect) getEffects().get(1)).setRadii(f, f2);
        return this;
    }

    @Override
    public void setDuration(int i) {
        // Pushes the same duration to both children so they finish together.
        super.setDuration(i);
        for (FrameEffect duration : getEffects()) {
            duration.setDuration(i);
        }
    }
}

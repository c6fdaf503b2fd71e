package com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.composite;

import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.BitmapProvider;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.FrameEffect;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.basic.StripShaderEffect;

/**
 * Combines a given effect with a strip reveal; the strip effect must stay at index 1 for the
 * setters.
 */
public class StripRevealEffect extends ParallelEffect {
    public StripRevealEffect(FrameEffect frameEffect, BitmapProvider bitmapProvider, int i) {
        add(frameEffect);
        add(new StripShaderEffect(bitmapProvider, i));
    }

    public StripRevealEffect setDirection(StripShaderEffect.Direction direction) {
        ((StripShaderEffect) getEffects().get(1)).setDirection(direction);
        return this;
    }

    public StripRevealEffect setRange(float f, float f2) {
        ((StripShaderEffect) getEffects().get(1)).setRange(f, f2);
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

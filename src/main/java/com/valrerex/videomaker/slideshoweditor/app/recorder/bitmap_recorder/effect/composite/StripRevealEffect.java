/*
 * Runs a given effect and a strip shader effect side by side, with one duration. The strips are
 * added second and draw over the first effect each frame. setDirection and setRange reach the
 * strip effect as child index 1.
 */
package com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.composite;

import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.BitmapProvider;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.FrameEffect;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.basic.StripShaderEffect;

public class StripRevealEffect extends ParallelEffect {
    public StripRevealEffect(FrameEffect effect, BitmapProvider bitmapProvider, int stripCount) {
        add(effect);
        add(new StripShaderEffect(bitmapProvider, stripCount));
    }

    public StripRevealEffect setDirection(StripShaderEffect.Direction direction) {
        ((StripShaderEffect) getEffects().get(1)).setDirection(direction);
        return this;
    }

    public StripRevealEffect setRange(float startRatio, float endRatio) {
        ((StripShaderEffect) getEffects().get(1)).setRange(startRatio, endRatio);
        return this;
    }

    @Override
    public void setDuration(int duration) {
        // Every child gets the same duration, so the reveal and the wrapped effect end together.
        super.setDuration(duration);
        for (FrameEffect effect : getEffects()) {
            effect.setDuration(duration);
        }
    }
}

/*
 * Runs a given effect and a circle shader effect side by side, with one duration. The circle is
 * added second, so each frame it is advanced after the first effect and draws over its output.
 * setRadii reaches the circle as child index 1.
 */
package com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.composite;

import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.BitmapProvider;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.FrameEffect;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.basic.CircleShaderEffect;

public class CircleRevealEffect extends ParallelEffect {
    public CircleRevealEffect(FrameEffect effect, BitmapProvider bitmapProvider) {
        add(effect);
        add(new CircleShaderEffect(bitmapProvider));
    }

    public CircleRevealEffect setRadii(float startRadius, float endRadius) {
        ((CircleShaderEffect) getEffects().get(1)).setRadii(startRadius, endRadius);
        return this;
    }

    @Override
    public void setDuration(int duration) {
        // Children get the same duration, so all of them finish together.
        super.setDuration(duration);
        for (FrameEffect effect : getEffects()) {
            effect.setDuration(duration);
        }
    }
}

package com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.composite;

import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.FrameEffect;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.CompositeEffect;

import java.util.List;

/**
 * Runs all children on the same clock; finished only when every child reports finished.
 */
public class ParallelEffect extends CompositeEffect {
    @Override
    public boolean advance(int i, int i2) {
        List effects = getEffects();
        boolean finished = true;
        for (int i3 = 0; i3 < effects.size(); i3++) {
            // Every child is advanced each frame even after some have finished, so finished
            // children keep drawing their end state.
            if (!((FrameEffect) effects.get(i3)).advance(i, i2)) {
                finished = false;
            }
        }
        return finished;
    }

    @Override
    public int getDuration() {
        int i = 0;
        for (FrameEffect frameEffect : getEffects()) {
            int duration;
            if (frameEffect.getDuration() > i) {
                duration = frameEffect.getDuration();
            } else {
                duration = i;
            }
            i = duration;
        }
        return i;
    }
}

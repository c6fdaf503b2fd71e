/*
 * Advances every child with the same elapsed time, in list order, each frame. It reports finished
 * only when every child has, and its duration is that of its longest child.
 */
package com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.composite;

import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.FrameEffect;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.CompositeEffect;

import java.util.List;

public class ParallelEffect extends CompositeEffect {
    @Override
    public boolean advance(int elapsedTime, int frameRate) {
        List<FrameEffect> effects = getEffects();
        boolean finished = true;
        for (int i = 0; i < effects.size(); i++) {
            // The loop does not stop early, so every child draws even after one reports
            // unfinished.
            if (!effects.get(i).advance(elapsedTime, frameRate)) {
                finished = false;
            }
        }
        return finished;
    }

    @Override
    public int getDuration() {
        // An empty list gives 0. Example: durations 300, 800 and 500 give 800. The parent's own
        // duration field is not read.
        int maxDuration = 0;
        for (FrameEffect effect : getEffects()) {
            int duration;
            if (effect.getDuration() > maxDuration) {
                duration = effect.getDuration();
            } else {
                duration = maxDuration;
            }
            maxDuration = duration;
        }
        return maxDuration;
    }
}

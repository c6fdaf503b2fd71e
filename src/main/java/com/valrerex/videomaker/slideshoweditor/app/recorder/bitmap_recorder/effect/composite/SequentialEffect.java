package com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.composite;

import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.FrameEffect;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.CompositeEffect;

import java.util.List;

/**
 * Plays children one after another; each child sees time relative to its own start.
 */
public class SequentialEffect extends CompositeEffect {
    @Override
    public boolean advance(int i, int i2) {
        List effects = getEffects();
        int i3 = 0;
        int i4 = 0;
        while (true) {
            if (i3 >= effects.size()) {
                // Past the total duration the last child is drawn at its end; an empty list throws
                // here.
                FrameEffect frameEffect = (FrameEffect) effects.get(effects.size() - 1);
                frameEffect.advance(frameEffect.getDuration(), i2);
                return true;
            }
            FrameEffect frameEffect2 = (FrameEffect) effects.get(i3);
            int duration = frameEffect2.getDuration();
            // Example: durations 1000 and 500 at i=1200 advance the second child with 200.
            if (i <= i4 + duration) {
                frameEffect2.advance(i - i4, i2);
                return false;
            }
            i4 += duration;
            i3++;
        }
    }

    @Override
    public int getDuration() {
        int i = 0;
        for (FrameEffect duration : getEffects()) {
            i += duration.getDuration();
        }
        return i;
    }
}

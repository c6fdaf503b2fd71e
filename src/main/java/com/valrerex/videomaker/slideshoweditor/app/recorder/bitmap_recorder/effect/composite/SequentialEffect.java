/*
 * Plays children one after another on a shared timeline. advance finds the child whose time window
 * holds the elapsed time and advances it with time measured from that window's start. The total
 * duration is the sum of the children's.
 */
package com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.composite;

import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.FrameEffect;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.CompositeEffect;

import java.util.List;

public class SequentialEffect extends CompositeEffect {
    @Override
    public boolean advance(int elapsedTime, int frameRate) {
        List<FrameEffect> effects = getEffects();
        int i = 0;
        int startTime = 0;
        while (true) {
            // Past every window, the last child is drawn at its own end and the whole reports
            // finished. An empty list throws IndexOutOfBoundsException here.
            if (i >= effects.size()) {
                FrameEffect lastEffect = effects.get(effects.size() - 1);
                lastEffect.advance(lastEffect.getDuration(), frameRate);
                return true;
            }
            FrameEffect effect = effects.get(i);
            int duration = effect.getDuration();
            // Example: durations 1000 and 500 at elapsedTime=1200 advance the second child with
            // 200.
            if (elapsedTime <= startTime + duration) {
                // A time equal to a window's end still goes to that child: durations 1000 and 500
                // at 1000 advance the first child with 1000.
                effect.advance(elapsedTime - startTime, frameRate);
                // Returns false even when the child reports finished; only passing the total
                // duration returns true.
                return false;
            }
            startTime += duration;
            i++;
        }
    }

    @Override
    public int getDuration() {
        int totalDuration = 0;
        for (FrameEffect effect : getEffects()) {
            totalDuration += effect.getDuration();
        }
        return totalDuration;
    }
}

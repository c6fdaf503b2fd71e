/*
 * Builds a transition in which both slides are moved at once with relativeTranslate on one random
 * axis and sign, then the incoming slide is held still. The offsets are unit values, 1 or -1,
 * rather than the 60 passed to translate in other transitions. The outgoing slide's last pair is
 * the negation of the incoming slide's first pair.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.photo.video.transition;

import com.valrerex.videomaker.slideshoweditor.R;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.BitmapProvider;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.FrameEffect;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.composite.ParallelEffect;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.composite.SequentialEffect;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.basic.StaticEffect;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.basic.AnimationSet;

public class DefaultTransition extends Transition {

    public DefaultTransition() {
    }

    @Override
    public int getIconResId() {
        return R.mipmap.photo_edit_video_transition_default;
    }

    @Override
    public int getTitleResId() {
        return R.string.photo_edit_video_transition_default;
    }

    @Override
    public FrameEffect createTransition(BitmapProvider fromBitmap, BitmapProvider toBitmap) {
        SequentialEffect seq = new SequentialEffect();

        float offsetX, offsetY;
        // A coin flip picks the axis: i == 0 gives (1,0) and i == 1 gives (0,1).
        int i = (int)(Math.random() * 2);
        if(i == 0) {
            offsetX = 1f;
            offsetY = 0f;
        } else {
            offsetX = 0f;
            offsetY = 1f;
        }
        // A second flip negates the nonzero component. For example, i = 0 and j = 0 give (-1,0).
        int j = (int)(Math.random() * 2);
        if(j == 0) {
            if (offsetX > 0) {
                offsetX = -offsetX;
            }
            if (offsetY > 0) {
                offsetY = -offsetY;
            }
        }

        // Both translates go into one ParallelEffect with the same getInDuration, so they run
        // together and finish before the hold starts.
        ParallelEffect p = new ParallelEffect();

        // To bitmap
        AnimationSet tmpToBitmap = new AnimationSet(toBitmap);
        tmpToBitmap.relativeTranslate(offsetX, offsetY, 0f, 0f);
        tmpToBitmap.setDuration(getInDuration());
        p.add(tmpToBitmap);

        // From bitmap
        AnimationSet tmpFromBitmap = new AnimationSet(fromBitmap);
        // With offset (-1,0), the incoming set's first pair is (-1,0) and this set's last pair is
        // (1,0), so both values carry the same sign.
        tmpFromBitmap.relativeTranslate(0f, 0f, -offsetX, -offsetY);
        tmpFromBitmap.setDuration(getInDuration());
        p.add(tmpFromBitmap);

        seq.add(p);

        StaticEffect tmpToBitmapHold = new StaticEffect(toBitmap);
        tmpToBitmapHold.setDuration(getOutDuration());
        seq.add(tmpToBitmapHold);

        return seq;
    }

}

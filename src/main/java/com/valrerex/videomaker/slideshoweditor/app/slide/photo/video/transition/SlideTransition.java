/*
 * Builds a transition in which the outgoing slide gets a relativeTranslate toward one of four unit
 * offsets while the incoming slide plays with no animation set on it. The incoming slide is then
 * held still. Both parts of the parallel stage use getInDuration, and the hold uses
 * getOutDuration.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.photo.video.transition;

import com.valrerex.videomaker.slideshoweditor.R;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.BitmapProvider;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.FrameEffect;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.composite.ParallelEffect;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.composite.SequentialEffect;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.basic.StaticEffect;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.basic.AnimationSet;

public class SlideTransition extends Transition {

    public SlideTransition() {
    }

    @Override
    public int getIconResId() {
        return R.mipmap.photo_edit_video_transition_slide;
    }

    @Override
    public int getTitleResId() {
        return R.string.photo_edit_video_transition_slide;
    }

    @Override
    public FrameEffect createTransition(BitmapProvider fromBitmap, BitmapProvider toBitmap) {
        SequentialEffect seq = new SequentialEffect();

        ParallelEffect p = new ParallelEffect();

        // To Bitmap
        AnimationSet tmpToBitmap = new AnimationSet(toBitmap);
        tmpToBitmap.setDuration(getInDuration());
        p.add(tmpToBitmap);

        // From Bitmap
        AnimationSet tmpFromBitmap = new AnimationSet(fromBitmap);
        tmpFromBitmap.setDuration(getInDuration());

        // The value 0 to 3 picks a last pair of (-1,0), (0,-1), (1,0) or (0,1). The first pair is
        // always (0,0).
        int option = (int)(Math.random() * 4);
        switch (option) {
            case 0:
                tmpFromBitmap.relativeTranslate(0f, 0f, -1f, 0f);
                break;
            case 1:
                tmpFromBitmap.relativeTranslate(0f, 0f, 0f, -1f);
                break;
            case 2:
                tmpFromBitmap.relativeTranslate(0f, 0f, 1f, 0f);
                break;
            case 3:
                tmpFromBitmap.relativeTranslate(0f, 0f, 0f, 1f);
        }
        // Within the parallel group the outgoing set is added after the incoming one, the same
        // order DefaultTransition uses.
        p.add(tmpFromBitmap);
        seq.add(p);

        StaticEffect tmpToBitmapHold = new StaticEffect(toBitmap);
        tmpToBitmapHold.setDuration(getOutDuration());
        // With a duration of 9000, the parallel stage is capped at 5000 and the hold gets the
        // remaining 4000.
        seq.add(tmpToBitmapHold);

        return seq;
    }

}

/*
 * Fades only the outgoing slide, using an alpha given 1 and 0 over a fixed 500. toBitmap is not
 * used and no hold stage follows.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.photo.video.transition;

import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.BitmapProvider;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.FrameEffect;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.basic.AnimationSet;

public class FadeTransition extends Transition {

    public FadeTransition() {
    }

    @Override
    public int getIconResId() {
        // Icon and title ids are both 0, and TransitionFactory.create never builds this class.
        return 0;
    }

    @Override
    public int getTitleResId() {
        return 0;
    }

    @Override
    public FrameEffect createTransition(BitmapProvider fromBitmap, BitmapProvider toBitmap) {
        AnimationSet tmpBitmap = new AnimationSet(fromBitmap);
        // The 500 is fixed here, so setDuration has no effect on the result.
        tmpBitmap.setDuration(500);
        tmpBitmap.alpha(1f, 0f);
        return tmpBitmap;
    }

}

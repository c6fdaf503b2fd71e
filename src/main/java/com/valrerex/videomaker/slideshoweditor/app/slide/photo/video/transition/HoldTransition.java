/*
 * Shows the outgoing slide unchanged for getOutDuration only and does not use toBitmap. With the
 * default 2000 that is 660. Icon and title ids are 0, and TransitionFactory never creates this
 * class.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.photo.video.transition;

import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.BitmapProvider;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.FrameEffect;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.basic.StaticEffect;

public class HoldTransition extends Transition {

    public HoldTransition() {
    }

    @Override
    public int getIconResId() {
        return 0;
    }

    @Override
    public int getTitleResId() {
        return 0;
    }

    @Override
    public FrameEffect createTransition(BitmapProvider fromBitmap, BitmapProvider toBitmap) {
        StaticEffect tmpBitmap = new StaticEffect(fromBitmap);
        tmpBitmap.setDuration(getOutDuration());
        return tmpBitmap;
    }

}

/*
 * Supplies icon and title resources for the shuffle option that TransitionFactory.getAll lists,
 * but createTransition returns null instead of an effect.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.photo.video.transition;

import com.valrerex.videomaker.slideshoweditor.R;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.BitmapProvider;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.FrameEffect;

public class ShuffleTransition extends Transition {

    public ShuffleTransition() {
    }

    @Override
    public int getIconResId() {
        return R.mipmap.photo_edit_video_transition_shuffle;
    }

    @Override
    public int getTitleResId() {
        return R.string.photo_edit_video_transition_shuffle;
    }

    @Override
    public FrameEffect createTransition(BitmapProvider fromBitmap, BitmapProvider toBitmap) {
        // create(6) and getAll still return this type, while createRandom never selects it. Any
        // caller given this instance receives null here.
        return null;
    }

}

/*
 * Builds a crossfade-style transition: the outgoing slide gets an alpha given 1 and 0 while the
 * incoming slide is translated by a random 60-unit offset. Both run in parallel for getInDuration,
 * and then the incoming slide is held for getOutDuration.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.photo.video.transition;

import com.valrerex.videomaker.slideshoweditor.R;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.BitmapProvider;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.FrameEffect;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.composite.ParallelEffect;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.composite.SequentialEffect;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.basic.StaticEffect;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.basic.AnimationSet;

public class XFadeTransition extends Transition {

    public XFadeTransition() {
    }

    @Override
    public int getIconResId() {
        return R.mipmap.photo_edit_video_transition_x_fade;
    }

    @Override
    public int getTitleResId() {
        return R.string.photo_edit_video_transition_x_fade;
    }

    @Override
    public FrameEffect createTransition(BitmapProvider fromBitmap, BitmapProvider toBitmap) {
        SequentialEffect seq = new SequentialEffect();

        ParallelEffect p = new ParallelEffect();

        AnimationSet tmpToBitmap = new AnimationSet(toBitmap);
        int offsetX, offsetY;
        // A coin flip puts the 60 offset on x (i == 0) or on y (i == 1).
        int i = (int)(Math.random() * 2);
        if(i == 0) {
            offsetX = 60;
            offsetY = 0;
        } else {
            offsetX = 0;
            offsetY = 60;
        }
        // A second flip negates the nonzero component, giving one of (60,0), (-60,0), (0,60) or
        // (0,-60).
        int j = (int)(Math.random() * 2);
        if(j == 0) {
            if (offsetX > 0) {
                offsetX = -offsetX;
            }
            if (offsetY > 0) {
                offsetY = -offsetY;
            }
        }
        tmpToBitmap.translate(offsetX, offsetY, 0, 0);
        tmpToBitmap.setDuration(getInDuration());
        p.add(tmpToBitmap);

        // The alpha goes on the outgoing slide only. The incoming slide is never faded and is only
        // translated.
        AnimationSet tmpFromBitmap = new AnimationSet(fromBitmap);
        tmpFromBitmap.alpha(1f, 0f);
        tmpFromBitmap.setDuration(getInDuration());
        p.add(tmpFromBitmap);

        seq.add(p);

        // The hold wraps the untranslated toBitmap. For a duration of 3000 the timing works out to
        // 1980 in parallel and then 990 held.
        StaticEffect tmpToBitmapHold = new StaticEffect(toBitmap);
        tmpToBitmapHold.setDuration(getOutDuration());
        seq.add(tmpToBitmapHold);

        return seq;
    }

}

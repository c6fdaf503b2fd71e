/*
 * Builds a two-stage effect: a circle reveal between a translated copy of the incoming slide and
 * the unmoved outgoing slide, then a still hold of the incoming slide. The reveal runs for
 * getInDuration and the hold for getOutDuration, so a default duration of 2000 gives 1320 then
 * 660.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.photo.video.transition;

import com.valrerex.videomaker.slideshoweditor.R;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.BitmapProvider;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.FrameEffect;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.composite.CircleRevealEffect;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.composite.SequentialEffect;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.basic.StaticEffect;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.basic.AnimationSet;

public class CircleInTransition extends Transition {

    public CircleInTransition() {
    }

    @Override
    public int getIconResId() {
        return R.mipmap.photo_edit_video_transition_circle_in;
    }

    @Override
    public int getTitleResId() {
        return R.string.photo_edit_video_transition_circle_in;
    }

    @Override
    public FrameEffect createTransition(BitmapProvider fromBitmap, BitmapProvider toBitmap) {
        SequentialEffect seq = new SequentialEffect();

        AnimationSet tmpToBitmap = new AnimationSet(toBitmap);
        int offsetX, offsetY;
        // (int)(Math.random() * 2) is 0 or 1 with equal odds. 0 puts the 60 offset on x and 1 puts
        // it on y.
        int i = (int)(Math.random() * 2);
        if(i == 0) {
            offsetX = 60;
            offsetY = 0;
        } else {
            offsetX = 0;
            offsetY = 60;
        }
        // A second coin flip negates the nonzero component, giving one of (60,0), (-60,0), (0,60)
        // or (0,-60). The zero component stays zero because only positive values are flipped.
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

        // The translated incoming copy is the first source and the outgoing slide the second. The
        // radii are given as 1.4 then 0.
        CircleRevealEffect circleOut = new CircleRevealEffect(tmpToBitmap, fromBitmap);
        circleOut.setDuration(getInDuration());
        circleOut.setRadii(1.4f, 0f);
        seq.add(circleOut);

        // The hold wraps the raw toBitmap, not tmpToBitmap, so the translate set above does not
        // apply to it.
        StaticEffect tmpToBitmapHold = new StaticEffect(toBitmap);
        tmpToBitmapHold.setDuration(getOutDuration());
        seq.add(tmpToBitmapHold);

        return seq;
    }

}

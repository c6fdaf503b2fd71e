/*
 * Builds a strip reveal between a translated copy of the incoming slide and the outgoing slide,
 * then holds the incoming slide still. Three independent random draws feed it: the translate axis,
 * the translate sign and the strip direction. The reveal runs for getInDuration and the hold for
 * getOutDuration.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.photo.video.transition;

import com.valrerex.videomaker.slideshoweditor.R;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.BitmapProvider;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.FrameEffect;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.composite.SequentialEffect;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.composite.StripRevealEffect;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.basic.StaticEffect;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.basic.AnimationSet;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.basic.StripShaderEffect;

public class FenceTransition extends Transition {

    public FenceTransition() {
    }

    @Override
    public int getIconResId() {
        return R.mipmap.photo_edit_video_transition_fence;
    }

    @Override
    public int getTitleResId() {
        return R.string.photo_edit_video_transition_fence;
    }

    @Override
    public FrameEffect createTransition(BitmapProvider fromBitmap, BitmapProvider toBitmap) {
        SequentialEffect seq = new SequentialEffect();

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
        // A second flip negates the nonzero component, giving (60,0), (-60,0), (0,60) or (0,-60).
        // Because only positive values are negated, the zero axis is unaffected.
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

        // The translated copy is the first source and the outgoing slide the second. The range is
        // given as 1 then 0.
        StripRevealEffect stripeToBitmap = new StripRevealEffect(tmpToBitmap, fromBitmap, 6);
        stripeToBitmap.setRange(1f, 0f);
        stripeToBitmap.setDuration(getInDuration());

        // (int)(Math.random() * 4) gives 0 to 3 with equal odds, mapped to ToLeft, ToTop, ToRight
        // and ToBottom. The direction is drawn independently of the translate offset, so, for
        // example, a vertical offset can pair with ToLeft.
        int orient = (int)(Math.random() * 4);
        switch (orient) {
            case 0:
                stripeToBitmap.setDirection(StripShaderEffect.Direction.ToLeft);
                break;
            case 1:
                stripeToBitmap.setDirection(StripShaderEffect.Direction.ToTop);
                break;
            case 2:
                stripeToBitmap.setDirection(StripShaderEffect.Direction.ToRight);
                break;
            case 3:
                stripeToBitmap.setDirection(StripShaderEffect.Direction.ToBottom);
                break;
            default:
        }

        seq.add(stripeToBitmap);

        // The hold wraps the raw toBitmap without the translate. With a default duration of 2000
        // it lasts 660, after the 1320 reveal.
        StaticEffect tmpToBitmapHold = new StaticEffect(toBitmap);
        tmpToBitmapHold.setDuration(getOutDuration());
        seq.add(tmpToBitmapHold);

        return seq;

    }

}

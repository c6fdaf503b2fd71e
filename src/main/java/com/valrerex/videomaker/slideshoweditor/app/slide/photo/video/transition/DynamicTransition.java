/*
 * Builds a transition that translates the incoming slide by a random 60-unit offset while a
 * rectangle reveal runs on the outgoing slide, then holds the incoming slide. The translate and
 * the reveal share a ParallelEffect and the same getInDuration, and the hold follows for
 * getOutDuration. The offset axis, its sign and the reveal side are drawn again on each
 * createTransition call, so two calls with the same sources can differ.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.photo.video.transition;

import com.valrerex.videomaker.slideshoweditor.R;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.BitmapProvider;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.FrameEffect;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.composite.ParallelEffect;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.composite.SequentialEffect;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.basic.StaticEffect;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.basic.AnimationSet;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.basic.RectRevealEffect;

public class DynamicTransition extends Transition {

    public DynamicTransition() {
    }

    @Override
    public int getIconResId() {
        return R.mipmap.photo_edit_video_transition_dynamic;
    }

    @Override
    public int getTitleResId() {
        return R.string.photo_edit_video_transition_dynamic;
    }

    @Override
    public FrameEffect createTransition(BitmapProvider fromBitmap, BitmapProvider toBitmap) {
        SequentialEffect seq = new SequentialEffect();
        ParallelEffect p = new ParallelEffect();

        // To Bitmap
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
        // A second coin flip negates the nonzero component. The result is one of (60,0), (-60,0),
        // (0,60) or (0,-60).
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

        RectRevealEffect tmpFromBitmap = new RectRevealEffect(fromBitmap);
        // Math.random() is below 1, so this yields 0 to 7 with equal odds and each value selects
        // one of eight sides. No value reaches the default.
        switch ((int)(Math.random() * 8)) {
            case 0:
                tmpFromBitmap.setSide(RectRevealEffect.Side.Left);
                break;
            case 1:
                tmpFromBitmap.setSide(RectRevealEffect.Side.Top);
                break;
            case 2:
                tmpFromBitmap.setSide(RectRevealEffect.Side.LeftTop);
                break;
            case 3:
                tmpFromBitmap.setSide(RectRevealEffect.Side.RightTop);
                break;
            case 4:
                tmpFromBitmap.setSide(RectRevealEffect.Side.CenterToLeft);
                break;
            case 5:
                tmpFromBitmap.setSide(RectRevealEffect.Side.CenterToTop);
                break;
            case 6:
                tmpFromBitmap.setSide(RectRevealEffect.Side.CenterToLeftTop);
                break;
            case 7:
                // Case 7 falls through into the empty default, which does nothing, so it behaves
                // like the other cases.
                tmpFromBitmap.setSide(RectRevealEffect.Side.CenterToRightTop);
            default:
        }
        // The range is given as 1 then 0, and its timing matches the incoming translate because
        // both use getInDuration.
        tmpFromBitmap.setRange(1f, 0f);
        tmpFromBitmap.setDuration(getInDuration());
        p.add(tmpFromBitmap);

        // The parallel pair is added to the sequence before the hold, so it plays first. With a
        // default duration of 2000 that is 1320, then 660 of hold.
        seq.add(p);

        // To Bitmap Hold
        StaticEffect tmpToBitmapHold = new StaticEffect(toBitmap);
        tmpToBitmapHold.setDuration(getOutDuration());
        seq.add(tmpToBitmapHold);

        return seq;
    }

}

/*
 * Groups child effects under one parent. Setting the bitmap on the parent, or resetting it, passes
 * the same call to every child in insertion order. The parent's own onFrame draws nothing, so how
 * children are advanced is left to subclasses.
 */
package com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class CompositeEffect extends FrameEffect {
    private ArrayList<FrameEffect> effects = new ArrayList();

    public List<FrameEffect> getEffects() {
        // Returns the live list, so changes made through it change the children.
        return this.effects;
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        super.setBitmap(bitmap);
        Iterator<FrameEffect> it = this.effects.iterator();
        while (it.hasNext()) {
            it.next().setBitmap(bitmap);
        }
    }

    /**
     * Returns this so that calls can be chained.
     */
    public CompositeEffect add(FrameEffect effect) {
        this.effects.add(effect);
        return this;
    }

    @Override
    protected void onFrame(float progress) {
    }

    @Override
    public void reset() {
        super.reset();
        Iterator<FrameEffect> it = this.effects.iterator();
        while (it.hasNext()) {
            it.next().reset();
        }
    }
}

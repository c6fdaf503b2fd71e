/*
 * Draws a bitmap that the provider creates at the area's size on every frame, ignoring the frame
 * time. The provider and the area must be set before the first frame.
 */
package com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.frame.drawer;

import android.graphics.Bitmap;

import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.BitmapProvider;

public class ImageOverlay extends FittedBitmapDrawer {
    BitmapProvider provider;

    @Override
    protected Bitmap loadBitmap(int frameTime, int bitmapWidth, int bitmapHeight) {
        return this.provider.createBitmap(this.area.width(), this.area.height());
    }

    public ImageOverlay setProvider(BitmapProvider bitmapProvider) {
        this.provider = bitmapProvider;
        return this;
    }
}

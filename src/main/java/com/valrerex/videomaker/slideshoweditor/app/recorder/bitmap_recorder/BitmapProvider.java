/*
 * Creates a bitmap of a requested width and height.
 */
package com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder;

import android.graphics.Bitmap;

public interface BitmapProvider {
    Bitmap createBitmap(int width, int height);
}

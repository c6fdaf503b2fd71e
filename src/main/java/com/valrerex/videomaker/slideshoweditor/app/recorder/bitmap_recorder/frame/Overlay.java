package com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.frame;

import android.graphics.Bitmap;

public interface Overlay {
    /**
     * The composer passes the frame time relative to the overlay's start, and all overlays draw
     * into the same bitmap.
     */
    void drawFrame(Bitmap bitmap, int frameTime);
}

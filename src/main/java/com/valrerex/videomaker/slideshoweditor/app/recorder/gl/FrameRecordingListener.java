package com.valrerex.videomaker.slideshoweditor.app.recorder.gl;

import android.graphics.Bitmap;

/**
 * Receives each frame as a bitmap plus a flag telling whether it should be skipped.
 */
public interface FrameRecordingListener extends SizeRecordingListener {
    void onFrameAvailable(boolean shouldSkip, Bitmap bitmap);
}

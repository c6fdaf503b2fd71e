package com.valrerex.videomaker.slideshoweditor.app.recorder.gl;

import android.graphics.Bitmap;

/**
 * Receives the recording's end as a success flag plus the thumbnail bitmap.
 */
public interface FrameRecordingListener extends SizeRecordingListener {
    void onFrameAvailable(boolean success, Bitmap bitmap);
}

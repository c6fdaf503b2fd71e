package com.valrerex.videomaker.slideshoweditor.app.recorder.gl;

/**
 * Adds frame-size notification on top of the recording lifecycle callbacks.
 */
public interface SizeRecordingListener extends RecordingListener {
    void onSizeChanged(int width, int height);
}

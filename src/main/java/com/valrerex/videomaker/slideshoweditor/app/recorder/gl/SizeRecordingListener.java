package com.valrerex.videomaker.slideshoweditor.app.recorder.gl;

/**
 * Adds progress notification (current and total size) on top of the recording lifecycle callbacks.
 */
public interface SizeRecordingListener extends RecordingListener {
    void onSizeChanged(int currentSize, int totalSize);
}

/*
 * Callbacks for a recording starting and for its outcome as a success flag.
 */
package com.valrerex.videomaker.slideshoweditor.app.recorder.gl;

public interface RecordingListener {
    void onRecordingStarted();
    void onRecordingStateChanged(boolean success);
}

/*
 * A single no-argument callback, onComplete, for signalling that something has finished.
 */
package com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.listener;

public interface CompletionListener {
    void onComplete();
}

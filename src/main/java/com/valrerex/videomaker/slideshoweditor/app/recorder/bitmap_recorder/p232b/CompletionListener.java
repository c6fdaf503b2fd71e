package com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.p232b;

/**
 * Callback with no arguments, invoked once some work has finished.
 */
public interface CompletionListener {
    void onComplete();
}

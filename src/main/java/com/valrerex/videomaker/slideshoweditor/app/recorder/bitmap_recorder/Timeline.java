/*
 * The contract a recorder drives: seekFrame returns true past the end, and getFrameCount gives the
 * length.
 */
package com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder;

public interface Timeline {
    boolean seekFrame(int frameTime, int frameRate);

    int getFrameCount();

    void reset();

    void release();
}

/*
 * Video frame sink: borrow a canvas, draw on it, post it back, then submit the frame; finish ends
 * the output.
 */
package com.valrerex.videomaker.slideshoweditor.app.encode;

import android.graphics.Canvas;

public interface FrameTarget {

    void release();

    Canvas getCanvas();

    void postCanvas(Canvas canvas);

    void submitFrame(long time, int currFrame);

    void finish();
}

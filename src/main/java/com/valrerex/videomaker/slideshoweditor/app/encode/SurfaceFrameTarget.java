/*
 * Feeds frames to a hardware H.264 encoder through its input surface. Each frame is drawn on a
 * canvas locked from that surface and posted back. submitFrame then records the frame's timestamp
 * and drains any ready output into the MP4 file. finish flushes the encoder and must come before
 * release.
 */
package com.valrerex.videomaker.slideshoweditor.app.encode;

import android.graphics.Canvas;
import android.os.Build;
import android.view.Surface;

import java.io.File;

public class SurfaceFrameTarget implements FrameTarget {

    private Surface inputSurface;
    private VideoEncoderCore encoder;

    public SurfaceFrameTarget(String file, int width, int height, int bitrate, int frameRate) {
        encoder = new VideoEncoderCore(width, height, bitrate, new File(file), frameRate);
        inputSurface = encoder.getInputSurface();
    }

    @Override
    public Canvas getCanvas() {
        // Hardware canvases need API 23; if locking one throws, the software lock below is used
        // instead.
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                return inputSurface.lockHardwareCanvas();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return inputSurface.lockCanvas(null);
    }

    @Override
    public void postCanvas(Canvas canvas) {
        inputSurface.unlockCanvasAndPost(canvas);
    }


    @Override
    public void release() {
        encoder.release();
    }

    @Override
    public void submitFrame(long time, int currFrame) {
        encoder.queueFrame(time);
    }


    @Override
    public void finish() {
        encoder.drain(true);
    }
}

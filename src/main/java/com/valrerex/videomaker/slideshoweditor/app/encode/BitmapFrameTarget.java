/*
 * Renders frames into a single bitmap owned by FrameToMp4Ex and hands each one to it by frame
 * number. The same Canvas object is pointed at that bitmap for every frame and detached again
 * after drawing.
 */
package com.valrerex.videomaker.slideshoweditor.app.encode;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.brilano.video.medialib.FrameToMp4Ex;

import java.io.File;

public class BitmapFrameTarget implements FrameTarget {

    int width, height;
    int bitrate;
    int frameRate;
    File file;
    FrameToMp4Ex frameToMp4;
    Bitmap frameBitmap;
    private final Canvas canvas = new Canvas();


    public BitmapFrameTarget(String file, int width, int height, int bitrate, int frameRate) {
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
        this.file = new File(file);
        this.frameRate = frameRate;
        frameToMp4 = new FrameToMp4Ex(file, width, height, bitrate);
        frameBitmap = frameToMp4.getFrameBitmap();
    }

    @Override
    public void release() {
        frameToMp4.release();
    }

    @Override
    public Canvas getCanvas() {
        canvas.setBitmap(frameBitmap);
        return canvas;
    }

    @Override
    public void postCanvas(Canvas canvas) {
        // Detaching the bitmap relies on the caller passing back the canvas returned by getCanvas.
        canvas.setBitmap(null);
    }

    @Override
    public void submitFrame(long time, int currFrame) {
        frameToMp4.writeFrame(currFrame);
    }

    @Override
    public void finish() {
        // A frame number of -1 is passed in place of a real frame to end the output.
        frameToMp4.writeFrame(-1);
    }

}

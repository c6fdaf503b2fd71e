/*
 * Base for recorders that render a timeline into one shared bitmap, one frame at a time. start
 * resets the time and the timeline, reads the timeline's length into totalFrames, and then hands
 * control to the subclass's startRecording. For each frame, advanceFrame fills the bitmap with
 * opaque black and then asks the timeline to seek, which draws into it. A true result from the
 * seek means the end was reached. A timeline must be set before start, because start dereferences
 * it without a check.
 */
package com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.valrerex.videomaker.slideshoweditor.Ultility;
import com.valrerex.videomaker.slideshoweditor.app.recorder.gl.SizeRecordingListener;

public abstract class AbstractBitmapRecorder {
    protected SizeRecordingListener callback;
    private int clearColor = 0xff000000;

    protected int totalFrames;
    protected int currentTime;
    protected int frameDurationMs;
    protected Timeline timeline;
    protected int frameRate;
    protected int bitrate;
    protected int width;
    protected int height;
    private boolean running;
    protected Bitmap bitmap;

    private Canvas canvas;

    protected AbstractBitmapRecorder(Bitmap bitmap, int frameRate, int bitrate) {
        this.bitmap = bitmap;
        this.frameRate = frameRate;
        this.bitrate = bitrate;
        // Integer division rounds down. For example, 30 fps gives 33 ms per frame, so 30 frames
        // cover 990 ms. A frameRate of 0 throws ArithmeticException, and a rate above 1000 gives a
        // duration of 0.
        this.frameDurationMs = 1000 / frameRate;
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        canvas = new Canvas();
    }

    public void releaseTimeline() {
        if (this.timeline != null) {
            this.timeline.release();
            this.timeline = null;
        }
    }

    public void setCallback(SizeRecordingListener callback) {
        this.callback = callback;
    }

    public void setTimeline(Timeline timeline) {
        this.timeline = timeline;
    }

    public Timeline getTimeline() {
        return timeline;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public int getCurrentTime() {
        return currentTime;
    }

    protected boolean advanceFrame(int frameTime) {
        clearBitmap();
        return processFrame(frameTime);
    }

    protected void clearBitmap() {
        // The canvas is bound to the bitmap only for this fill and is detached right after, so it
        // holds no reference to the bitmap between frames.
        this.canvas.setBitmap(this.bitmap);
        this.canvas.drawColor(this.clearColor);
        this.canvas.setBitmap(null);
    }

    protected boolean processFrame(int frameTime) {
        // With no timeline set, every frame reports the end at once.
        boolean end = true;
        if (this.timeline != null) {
            end = this.timeline.seekFrame(frameTime, this.frameRate);
        }
        return end;
    }

    public boolean isRunning() {
        return running;
    }

    public void start(){
        if (running)
            throw new IllegalStateException();
        Ultility.log("call start");
        running = true;
        // initial timeline
        currentTime = 0;
        timeline.reset();
        // The value comes straight from the timeline's getFrameCount. Subclasses compare it
        // against the millisecond time when they report progress.
        totalFrames = timeline.getFrameCount();
        startRecording();
    }

    public void stop(boolean save) {
        // This only clears running and ignores save; subclasses decide what save means.
        if (running)
            running = false;
    }

    protected abstract void startRecording();

    protected abstract void onProgress(int currentTime, int totalTime);
}

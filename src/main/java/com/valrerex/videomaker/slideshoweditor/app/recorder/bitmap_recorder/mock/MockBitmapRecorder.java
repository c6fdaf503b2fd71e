package com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.mock;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.AbstractBitmapRecorder;

/**
 * The editor's real-time preview: plays the timeline into the shared bitmap on the main looper,
 * one frame every frameDurationMs, and encodes nothing.
 */
public class MockBitmapRecorder extends AbstractBitmapRecorder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            nextFrame();
        }
    };
    /**
     * Uptime at which timeline time 0 is due. Frames are posted against it so the clock does not
     * drift; resume moves it so that a pause holds the clock.
     */
    private long baseTime;
    /**
     * Set by MockRecorderView.setRecorder; redrawn after every frame.
     */
    MockRecorderView view;

    public MockBitmapRecorder(Bitmap bitmap, int frameRate, int bitrate) {
        super(bitmap, frameRate, bitrate);
    }

    @Override
    protected void startRecording() {
        baseTime = SystemClock.uptimeMillis();
        handler.removeCallbacks(tick);
        handler.post(tick);
        if (callback != null) {
            callback.onRecordingStarted();
        }
    }

    private void nextFrame() {
        if (advanceFrame(currentTime)) {
            stop(true);
            if (callback != null) {
                callback.onRecordingStateChanged(true);
            }
            return;
        }
        if (view != null) {
            view.invalidate();
        }
        onProgress(currentTime, totalFrames);
        currentTime += frameDurationMs;
        handler.postAtTime(tick, baseTime + currentTime);
    }

    public void pause() {
        handler.removeCallbacks(tick);
    }

    /**
     * Continues from the held time; does nothing once stopped.
     */
    public void resume() {
        if (isRunning()) {
            handler.removeCallbacks(tick);
            baseTime = SystemClock.uptimeMillis() - currentTime;
            handler.post(tick);
        }
    }

    @Override
    public void stop(boolean save) {
        super.stop(save);
        handler.removeCallbacks(tick);
    }

    @Override
    protected void onProgress(int currentTime, int totalTime) {
        if (callback != null) {
            callback.onSizeChanged(currentTime, totalTime);
        }
    }
}

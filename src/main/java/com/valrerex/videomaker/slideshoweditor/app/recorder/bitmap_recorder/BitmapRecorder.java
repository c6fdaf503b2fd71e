/*
 * Encodes the shared bitmap into a video file on a background "bitmap-record" thread. runRecording
 * posts a start notice and then picks an encoder: the surface one when fast mode is allowed on API
 * 18 or higher, otherwise the bitmap one. It loops, advancing the timeline, drawing the bitmap
 * onto the encoder's canvas, submitting frames and posting progress. A failed fast run is retried
 * once with the bitmap encoder. Output goes to a temp file that is renamed to the output path only
 * on a saved stop. Every listener call is posted to the main thread and skipped once stopped.
 * stop, notifyStarted and reportProgress share the recorder's lock.
 */
package com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.valrerex.videomaker.slideshoweditor.Ultility;
import com.valrerex.videomaker.slideshoweditor.app.encode.FrameTarget;
import com.valrerex.videomaker.slideshoweditor.app.encode.SurfaceFrameTarget;
import com.valrerex.videomaker.slideshoweditor.app.encode.BitmapFrameTarget;
import com.valrerex.videomaker.slideshoweditor.app.recorder.gl.SizeRecordingListener;
import com.valrerex.videomaker.slideshoweditor.app.recorder.gl.FrameRecordingListener;
import com.valrerex.videomaker.slideshoweditor.app.zenutilis.Logger;
import com.valrerex.videomaker.slideshoweditor.app.zenutilis.callback.ErrorReporter;
import com.brilano.video.medialib.MediaApi;
import com.brilano.video.medialib.MediaInfo;

import java.io.File;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

public class BitmapRecorder extends AbstractBitmapRecorder {

    private int requestedFrameRate;

    /**
     * Set by prepareEncoder. It is cleared by finishEncoder after success, or in doRecord's catch
     * block after a failure.
     */
    FrameTarget encoder;

    private Paint paint;

    private boolean saveOnStop;
    /**
     * Written by stop from any thread and read by the record loop on every iteration.
     */
    private volatile boolean stopped;

    /**
     * Starts with no permits and gets exactly one when the record task finishes, so an acquire
     * blocks until that point.
     */
    private Semaphore doneSemaphore;

    /**
     * Set true only after runRecording has returned. Together with pendingStop it makes a timeline
     * release wait until the recording is done.
     */
    private AtomicBoolean threadStarted;
    private volatile boolean pendingStop;

    private Handler mainHandler;

    private String outputPath;
    private String tempPath;

    private boolean fastModeEnabled = true;

    private Bitmap thumbnail;
    boolean thumbnailEnabled;

    /**
     * The time of the last progress notice. It is not reset between runs, so a fallback run
     * continues from the failed run's last value.
     */
    private int lastProgressTime;

    public BitmapRecorder(String path, Bitmap bitmap, int frameRate, int bitrate) {
        // A requested frame rate of -1 means none was given. prepareEncoder then runs calibration.
        this(path, bitmap, frameRate, bitrate, -1);
    }

    public BitmapRecorder(String path, Bitmap bitmap, int frameRate, int bitrate, int requestedFrameRate) {
        this(path, bitmap, frameRate, bitrate, requestedFrameRate, true);
    }

    public BitmapRecorder(String path, Bitmap bitmap, int frameRate, int bitrate, int requestedFrameRate, boolean fastModeEnabled) {
        super(bitmap, frameRate, bitrate);
        outputPath = path;
        // For example, "/out/a.mp4" becomes "/out/a.mp4.tmp.mp4".
        tempPath = outputPath + ".tmp.mp4";
        this.requestedFrameRate = requestedFrameRate;
        this.fastModeEnabled = fastModeEnabled;

        paint = new Paint();
        // Bound to the main looper, so the posted callbacks run on the UI thread no matter which
        // thread posts them.
        mainHandler = new Handler(Looper.getMainLooper());

        doneSemaphore = new Semaphore(0);
        threadStarted = new AtomicBoolean(false);
    }

    @Override
    public void setCallback(SizeRecordingListener callback) {
        super.setCallback(callback);
        // Only a FrameRecordingListener gets a thumbnail, so the first rendered frame is copied
        // only in that case.
        if (callback instanceof FrameRecordingListener) {
            thumbnailEnabled = true;
        }
    }

    @Override
    protected void startRecording() {
        Ultility.log("startRecording BitmapRecorder start");
        stopped = false;
        threadStarted.set(false);
        Thread recordThread = new Thread(new RecordTask(this), "bitmap-record");
        // Priority 9 is one step below Thread.MAX_PRIORITY.
        recordThread.setPriority(9);
        recordThread.start();
    }

    private void runRecording() {
       Ultility.log("runRecording in Class BitmapRecorder");
        postStarted();
        boolean useFastMode = canUseFastMode();
        Exception error = null;
        try {
            doRecord(useFastMode);
        } catch (Exception e) {
            e.printStackTrace();
            if (!useFastMode) {
                error = e;
            } else {
                // A FrameException comes from drawFrame and is not reported here. Any other
                // fast-mode failure is reported before the bitmap encoder is tried.
                if (!(e instanceof FrameException)) {
                    ErrorReporter.reportError(e);
                }
                // fall back to the bitmap encoder
                try {
                    doRecord(false);
                } catch (Exception e1) {
                    error = e1;
                }
            }
        }
        if (error != null) {
            Ultility.log("runRecording exception ...");
            synchronized (this) {
                // The failure is reported unless the run was already stopped with save false. A
                // cancelled run therefore ends silently, because onStopped posts nothing when
                // saveOnStop is false.
                if (!this.stopped || this.saveOnStop) {
                    // super.stop clears running, so the recorder can be started again.
                    super.stop(false);
                    this.stopped = true;
                    ErrorReporter.reportError(error);
                    postFinished(false);
                    return;
                }
            }
        }
        // Reached after success, or after a failure on a run that was cancelled without saving.
        onStopped();
    }

    /**
     * Draws up to frameRate frames into a separate 40 fps surface encoder and returns how many
     * frames per second of wall time it managed. Any failure, including fewer than 3 frames,
     * returns 0. An elapsed time of 0 throws on division and also returns 0.
     */
    private int calibrateFrameRate() {
        SurfaceFrameTarget frameTarget;
        int frameRate;
        try {
            frameTarget = new SurfaceFrameTarget(this.tempPath + ".cal.mp4", this.width, this.height, this.bitrate, 40);
            long startTime = SystemClock.elapsedRealtime();
            int frameTime = 0;
            int frameCount;
            // The bitmap is prepared at frameTime and then submitted with a timestamp one frame
            // later. When the loop stops on the frame limit, frameCount ends one above the number
            // of frames drawn.
            for (frameCount = 1; frameCount <= this.frameRate && !advanceFrame(frameTime); frameCount++) {
                frameTime += this.frameDurationMs;
                drawFrame(frameTime, this.frameDurationMs, frameTarget);
            }
            frameTarget.finish();
            if (frameCount < 3) {
                throw new RuntimeException("There is less frame.");
            }
            // Example: at 30 fps the loop draws 30 frames and ends with frameCount at 31. If that
            // took 500 ms, the result is 31 * 1000 / 500 = 62.
            frameRate = (int) (frameCount * 1000 / (SystemClock.elapsedRealtime() - startTime));
        } catch (Throwable th) {
            // any failure during calibration yields 0
            return 0;
        }
        try {
            frameTarget.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return frameRate;
    }

    /**
     * Throws when the timeline ends before any frame, or when encoding fails. On failure the
     * encoder is released first, so a retry builds a fresh one.
     */
    private void doRecord(boolean useFastMode) {
        int nFrames = 0;

        Ultility.log("doRecord BitmapRecorder doRecord fast mode " + useFastMode);

        try {
            prepareEncoder(useFastMode);

            long startTime = SystemClock.elapsedRealtime();
            currentTime = 0;

            while (!stopped) {
                // At the end of the timeline, stop(true) marks the run as saved and stopped. The
                // counter and the thumbnail still update, then the check below exits the loop
                // without drawing.
                if (this.advanceFrame(currentTime)) {
                    if (nFrames < 1) {
                        Ultility.log("throw No frame exception.");
                        throw new RuntimeException("No frame exception.");
                    }
                    stop(true);
                }
                ++nFrames;
                if (this.thumbnailEnabled && this.thumbnail == null) {
                    // A copy is kept because the shared bitmap is cleared and redrawn on every
                    // frame.
                    this.thumbnail = this.getBitmap().copy(Bitmap.Config.ARGB_8888, false);
                }
                if (stopped) {
                    break;
                }
                drawFrame(currentTime, frameDurationMs, encoder);

                // notify progress roughly every 1% of the total duration
                float percentProgress = Math.abs((float) (currentTime - lastProgressTime) / totalFrames);
                if (percentProgress > 0.009f) {
                    lastProgressTime = currentTime;
                    onProgress(currentTime, totalFrames);
                }

                // Time advances by a fixed step, not by wall clock, so output timing does not
                // depend on how fast rendering runs.
                currentTime += frameDurationMs;
                Ultility.log("working currentTime = " + currentTime);
            }

            finishEncoder();
            long duration = SystemClock.elapsedRealtime() - startTime;
            Ultility.log(String.format("BitmapRecorder doRecord frame %d, time %d, frameRate %d",
                    nFrames, duration, (nFrames * 1000) / duration));
        } catch (Exception e) {
            Ultility.log("exception in doRecord = " + e.getMessage());
            if (this.encoder != null) {
                encoder.release();
                this.encoder = null;
            }
            e.printStackTrace();
            throw e;
        }
    }

    @Override
    public void releaseTimeline() {
        // Locking on threadStarted makes this check atomic against RecordTask's block. If the
        // thread has not finished, only pendingStop is set and RecordTask does the release later.
        synchronized (threadStarted) {
            pendingStop = true;
            if (threadStarted.get()) {
                super.releaseTimeline();
            }
        }
    }

    @Override
    public synchronized void stop(boolean save) {
        Ultility.log("stop BitmapRecorder stop");

        super.stop(save);

        // Only the first stop decides saveOnStop; later calls cannot change it. It is set before
        // the volatile stopped, so the record thread that sees stopped also sees it.
        if (!stopped) {
            saveOnStop = save;
            stopped = true;
        }
    }

    private void postStarted() {
        com.valrerex.videomaker.slideshoweditor.app.zenutilis.Logger.info("BitmapRecorder onStarted");
        mainHandler.post(new NotifyStartedTask(this));
    }

    private synchronized void notifyStarted() {
        // Checked on the main thread when the post runs, so a stop that arrives before then
        // suppresses the notice.
        if (!stopped && callback != null) {
            callback.onRecordingStarted();
        }
    }

    private void postFinished(final boolean success) {
        Ultility.log("postFinished success = " + success);
        // With no listener nothing is posted. The listener field is read again when the runnable
        // runs.
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (BitmapRecorder.this.callback instanceof FrameRecordingListener) {
                        Ultility.log("call onFrameAvailable");
                        ((FrameRecordingListener) BitmapRecorder.this.callback).onFrameAvailable(success, BitmapRecorder.this.thumbnail);
                    } else {
                        Ultility.log("call onRecordingStateChanged");
                        BitmapRecorder.this.callback.onRecordingStateChanged(success);
                    }
                }
            });
        }
    }

    private void onStopped() {
        Ultility.log("onStopped BitmapRecorder onStopped");
        if (this.saveOnStop) {
            // The result is true only if the rename succeeds and MediaApi then reports a video
            // track in the output file.
            boolean result = new File(this.tempPath).renameTo(new File(this.outputPath));
            if (result) {
                MediaInfo info = new MediaApi().getMediaInfo(this.outputPath);
                if (info == null || !info.hasVideo()) {
                    result = false;
                }
            }
            this.postFinished(result);
        }
    }

    private synchronized void reportProgress(int currentTime, int totalTime) {
        if (!stopped && callback != null) {
            callback.onSizeChanged(currentTime, totalTime);
        }
    }

    @Override
    protected void onProgress(final int currentTime, final int totalTime) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                reportProgress(currentTime, totalTime);
            }
        });
    }

    private boolean canUseFastMode() {
        // Requires both the flag and API level 18 or higher.
        return fastModeEnabled && Build.VERSION.SDK_INT >= 18;
    }

    private void prepareEncoder(boolean useFastMode) {
        if (useFastMode) {
            try {
                // Without a requested rate, 40 is the default. Any calibration result other than
                // -1 replaces it with 160. Calibration also renders through the shared timeline,
                // and the record loop later seeks from time 0 again.
                int frameRate = 40;
                if (requestedFrameRate != -1) {
                    frameRate = requestedFrameRate;
                } else if (calibrateFrameRate() != -1) {
                    frameRate = 160;
                }
                Logger.infoFormat("BitmapRecorder prepare relativeFrameRate %d", frameRate);
                // The bitrate is scaled by encoderRate / frameRate so that bits per frame stay the
                // same. Example: 4,000,000 at 30 fps with 160 gives 21,333,333. The long cast
                // stops the product from overflowing int; for example, 16,000,000 × 160 is above
                // the int range.
                encoder = new SurfaceFrameTarget(tempPath, width, height, (int) ((long) bitrate * frameRate / this.frameRate), frameRate);
            } catch (Throwable e) {
                throw new RuntimeException(e);
            }
        } else {
            this.encoder = new BitmapFrameTarget(this.tempPath, this.width, this.height, this.bitrate, this.frameRate);
        }
    }

    private void drawFrame(int frameTime, int frameDuration, FrameTarget encoder) {

        try {
            Canvas canvas = encoder.getCanvas();
            if (canvas != null) {
                try {
                    canvas.drawBitmap(bitmap, 0, 0, paint);
                } catch (Throwable e) {
                    // If drawing fails, the canvas is still posted so the encoder does not stay
                    // locked, and only once.
                    if (canvas != null) {
                        encoder.postCanvas(canvas);
                        canvas = null;
                    }
                }
            }
            if (canvas != null) {
                encoder.postCanvas(canvas);
            }
            // Milliseconds are converted to microseconds; for example, 33 ms becomes 33000.
            encoder.submitFrame(frameTime * 1000, frameDuration * 1000);
        } catch (IllegalArgumentException ex) {
            // The wrapper lets runRecording tell drawing failures apart and skip reporting them.
            throw new FrameException(this, ex);
        }
    }

    private void finishEncoder() {
        // finish runs before release, so the file is completed before the encoder's resources are
        // freed.
        encoder.finish();
        encoder.release();
        encoder = null;
    }

    private class FrameException extends IllegalArgumentException {
        final BitmapRecorder recorder;

        FrameException(BitmapRecorder recorder, IllegalArgumentException ex) {
            super(ex);
            this.recorder = recorder;
        }
    }

    class NotifyStartedTask implements Runnable {
        final BitmapRecorder recorder;

        NotifyStartedTask(BitmapRecorder bitmapRecorder) {
            this.recorder = bitmapRecorder;
        }

        @Override
        public void run() {
            this.recorder.notifyStarted();
        }
    }

    class RecordTask implements Runnable {
        final BitmapRecorder recorder;

        RecordTask(BitmapRecorder bitmapRecorder) {
            this.recorder = bitmapRecorder;
        }

        @Override
        public void run() {
            Ultility.log("run RecordTask");
            // This runs on the record thread. Only after it returns is threadStarted set, and any
            // release that was waiting happens then.
            this.recorder.runRecording();
            try {
                synchronized (this.recorder.threadStarted) {
                    this.recorder.threadStarted.set(true);
                    if (this.recorder.pendingStop) {
                        // This calls the overriding releaseTimeline. It now sees threadStarted as
                        // true and releases the timeline. The lock is reentrant, so the nested
                        // lock is allowed.
                        BitmapRecorder.this.releaseTimeline();
                    }
                }
            } catch (Exception e) {
                ErrorReporter.reportError(e);
                e.printStackTrace();
            }
            // Released even when the release above fails, so a waiter is never left blocked.
            this.recorder.doneSemaphore.release();
        }
    }
}

package com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.decoder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.brilano.video.medialib.FrameExtractor;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Decodes a video on a background thread into width x height bitmaps and queues them, at most
 * queueSize at a time, followed by a frame with no bitmap that ends the stream.
 */
public class VideoDecoder {
    private final String path;
    private final int width;
    private final int height;
    private final boolean rotate;
    private final boolean keepRatio;
    private final int startTimeMs;
    private final BlockingDeque<DecodedFrame> frameQueue;
    private final ConcurrentLinkedQueue<Bitmap> freeBitmaps = new ConcurrentLinkedQueue<>();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Thread thread;
    private volatile Exception error;

    /**
     * @param rotate    applies the video's rotation to the frames
     * @param keepRatio fits each frame inside the size keeping its aspect ratio, else stretches it
     */
    public VideoDecoder(String path, int width, int height, int queueSize, boolean rotate, boolean keepRatio, int startTimeMs) {
        this.path = path;
        this.width = width;
        this.height = height;
        this.rotate = rotate;
        this.keepRatio = keepRatio;
        this.startTimeMs = startTimeMs;
        this.frameQueue = new LinkedBlockingDeque<>(queueSize);
    }

    public void start() {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                decode();
            }
        }, "VideoDecoder");
        thread.start();
    }

    private void decode() {
        FrameExtractor extractor = new FrameExtractor(path);
        extractor.setCallback(new FrameExtractor.OnFrameExtractingCallback() {
            @Override
            public void onFrameExtractingError(Exception e) {
                error = e;
            }

            @Override
            public void onFrameExtractingCompleted() {
            }

            @Override
            public void onFrameExtracting(long frameIdx, Bitmap bitmap, long timeUs, long durationUs, int degrees, long rawTimeUs) {
                DecodedFrame frame = new DecodedFrame();
                frame.bitmap = scale(bitmap, rotate ? degrees : 0);
                frame.presentationTime = timeUs;
                frame.duration = durationUs;
                bitmap.recycle();
                try {
                    frameQueue.putLast(frame);
                } catch (InterruptedException e) {
                    // Released: ends the extraction, and the flag stays set so the end marker is skipped.
                    Thread.currentThread().interrupt();
                    throw new RuntimeException(e);
                }
            }
        });
        // The range runs from the start time to the end of the video.
        extractor.extract(startTimeMs / 1000.0, Double.MAX_VALUE);
        try {
            frameQueue.putLast(new DecodedFrame());
        } catch (InterruptedException ignored) {
        }
    }

    private Bitmap scale(Bitmap frame, int degrees) {
        Bitmap out = freeBitmaps.poll();
        if (out == null) {
            out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } else {
            out.eraseColor(0);
        }
        Matrix matrix = new Matrix();
        RectF bounds = new RectF(0, 0, frame.getWidth(), frame.getHeight());
        matrix.setRotate(degrees);
        matrix.mapRect(bounds);
        Matrix fit = new Matrix();
        fit.setRectToRect(bounds, new RectF(0, 0, width, height), keepRatio ? Matrix.ScaleToFit.CENTER : Matrix.ScaleToFit.FILL);
        matrix.postConcat(fit);
        new Canvas(out).drawBitmap(frame, matrix, paint);
        return out;
    }

    public void release() {
        if (thread != null) {
            thread.interrupt();
        }
    }

    public Exception getError() {
        return error;
    }

    /** Takes back a bitmap from a frame the caller is done with, to decode into again. */
    public void reuseBitmap(Bitmap bitmap) {
        freeBitmaps.offer(bitmap);
    }

    public BlockingDeque<DecodedFrame> getFrameQueue() {
        return frameQueue;
    }

    /** A decoded frame; times are in microseconds from the start time. No bitmap ends the stream. */
    public static class DecodedFrame {
        public Bitmap bitmap;
        public long presentationTime;
        public long duration;
    }
}

package com.brilano.video.medialib;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

/**
 * Pulls the frames of a time range out of a video file through MediaMetadataRetriever and hands
 * them to the callback, on the calling thread.
 */
public class FrameExtractor {
    /** Frame rate used when the file does not state one. */
    private static final float DEFAULT_FRAME_RATE = 30;

    private final String path;
    private OnFrameExtractingCallback callback;

    public FrameExtractor(String path) {
        this.path = path;
    }

    public void setCallback(OnFrameExtractingCallback callback) {
        this.callback = callback;
    }

    /**
     * Extracts one frame per frame step from position for duration seconds, both clipped to the
     * video. A negative position starts at the beginning.
     */
    public void extract(double position, double duration) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            long videoUs = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000;
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            int degrees = rotation == null ? 0 : Integer.parseInt(rotation);
            String rate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE);
            long stepUs = (long) (1000000 / (rate == null ? DEFAULT_FRAME_RATE : Float.parseFloat(rate)));
            double start = Math.max(position, 0);
            long startUs = (long) (start * 1000000);
            long endUs = Math.min(videoUs, (long) ((start + duration) * 1000000));
            long idx = 0;
            for (long t = startUs; t < endUs; t += stepUs, idx++) {
                Bitmap bitmap = retriever.getFrameAtTime(t, MediaMetadataRetriever.OPTION_CLOSEST);
                if (bitmap != null) {
                    // Times are relative to the range start; the last argument is the range length.
                    callback.onFrameExtracting(idx, bitmap, t - startUs, Math.min(stepUs, endUs - t), degrees, endUs - startUs);
                }
            }
        } catch (Exception e) {
            callback.onFrameExtractingError(e);
            return;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        callback.onFrameExtractingCompleted();
    }

    public interface OnFrameExtractingCallback {
        void onFrameExtractingError(Exception e);

        void onFrameExtractingCompleted();

        /**
         * timeUs and durationUs place the frame in the extracted range; rawTimeUs is the length
         * of that range, so timeUs / rawTimeUs is the progress.
         */
        void onFrameExtracting(long frameIdx, Bitmap bitmap, long timeUs, long durationUs, int degrees, long rawTimeUs);
    }
}

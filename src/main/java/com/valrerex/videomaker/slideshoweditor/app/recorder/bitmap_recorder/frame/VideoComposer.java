/*
 * Composes each timeline frame by having every registered overlay whose frame range covers the
 * frame draw into the bitmap from getBitmap. Overlays draw in the order they were added, so later
 * ones paint over earlier ones. release also frees the decoders of video overlays and forgets all
 * entries.
 */
package com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.frame;

import android.graphics.Bitmap;

import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.ClipTimeline;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.frame.drawer.VideoFrameDrawer;

import java.util.ArrayList;
import java.util.List;

public class VideoComposer extends ClipTimeline {
    /**
     * Insertion order is drawing order. The same overlay may be added more than once with
     * different ranges.
     */
    private List<TimelineEntry> entries = new ArrayList();

    public static class TimelineEntry {
        public Overlay source;
        public int startFrame;
        /**
         * An entry whose startFrame is not below its endFrame never matches a frame and is never
         * drawn.
         */
        public int endFrame;

        public TimelineEntry(Overlay source, int startFrame, int endFrame) {
            this.source = source;
            this.startFrame = startFrame;
            this.endFrame = endFrame;
        }
    }

    public void addOverlay(Overlay source, int startFrame, int endFrame) {
        this.entries.add(new TimelineEntry(source, startFrame, endFrame));
    }

    @Override
    public void release() {
        super.release();
        for (TimelineEntry entry : this.entries) {
            // Only VideoFrameDrawer sources are released here; other overlays are simply dropped
            // from the list.
            if (entry.source instanceof VideoFrameDrawer) {
                ((VideoFrameDrawer) entry.source).release();
            }
        }
        this.entries.clear();
    }

    /* Draws every overlay whose range [startFrame, endFrame) contains the frame, relative to its start. */
    @Override
    protected void onFrameChanged(int frameTime) {
        Bitmap bitmap = getBitmap();
        for (TimelineEntry entry : this.entries) {
            if (frameTime >= entry.startFrame && frameTime < entry.endFrame) {
                entry.source.drawFrame(bitmap, frameTime - entry.startFrame);
            }
        }
    }
}

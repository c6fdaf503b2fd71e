/*
 * A timeline made of ordered clips placed end to end, each lasting getDuration. seekFrame adds up
 * durations to find the clip that covers a time. It resets the previously active clip when another
 * takes over, and advances the found clip by the offset inside it. Every clip draws into the
 * recorder's bitmap, so setRecorder must be called before addClip. release frees every clip,
 * notifies the completion listeners, and empties the list.
 */
package com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder;

import android.graphics.Bitmap;

import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.listener.CompletionListener;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.FrameEffect;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ClipTimeline implements Timeline {
    private FrameEffect activeClip;
    protected ArrayList<FrameEffect> clips = new ArrayList<FrameEffect>();
    private int elapsedFrames;
    protected int frameIndex;
    private boolean pending = true;
    private AbstractBitmapRecorder recorder;

    /**
     * The listeners here are notified once for each release call.
     */
    private List<CompletionListener> effects = new ArrayList<>();

    public void setRecorder(AbstractBitmapRecorder recorder) {
        this.recorder = recorder;
    }

    public void addClip(FrameEffect clip) {
        clip.setBitmap(recorder.getBitmap());
        clips.add(clip);
    }

    public void addClips(List<FrameEffect> fxList) {
        for (FrameEffect fx : fxList) {
            addClip(fx);
        }
    }

    public void removeClip(FrameEffect clip) {
        clips.remove(clip);
    }

    public void clearClips() {
        clips.clear();
    }

    @Override
    public void reset() {
        // activeClip is left as it is; the next seek resets it if a different clip becomes active.
        frameIndex = 0;
        elapsedFrames = 0;
        pending = true;
    }

    @Override
    public void release() {
        for (FrameEffect clip: clips) {
            clip.release();
        }

        // Listeners run after the clips are released and before the list is cleared.
        for (CompletionListener listener: effects) {
            listener.onComplete();
        }
        clearClips();
    }

    public Bitmap getBitmap() {
        return recorder.getBitmap();
    }

    @Override
    public boolean seekFrame(int frameTime, int frameRate) {
        boolean end = false;

        int millis = 0;
        Iterator<FrameEffect> it = clips.iterator();
        while (it.hasNext()) {
            FrameEffect clip = it.next();
            int duration = clip.getDuration();
            // A time exactly on a boundary belongs to the next clip. Example: with durations 2000
            // and 3000, a time of 2500 skips the first clip and advances the second by 500. A time
            // of 5000 is past the end.
            if (frameTime < millis + duration) {
                if (activeClip != null && activeClip != clip)
                    activeClip.reset();

                clip.advance(frameTime - millis, frameRate);

                activeClip = clip;
                onFrameChanged(frameTime);
                return false;
            }
            millis += duration;
        }

        // Past the last clip, or with no clips at all, the active clip is reset and the end is
        // reported.
        end = true;
        if (activeClip != null) {
            activeClip.reset();
            activeClip = null;
        }
        return end;
    }

    @Override
    public int getFrameCount() {
        // The sum of all clip durations, which is 0 for an empty timeline.
        int count = 0;
        Iterator<FrameEffect> it = clips.iterator();
        while (it.hasNext()) {
            count += it.next().getDuration();
        }
        return count;
    }

    /**
     * A hook for subclasses, called after each seek that lands inside a clip, with the requested
     * time.
     */
    protected void onFrameChanged(int frameTime) {
    }
}

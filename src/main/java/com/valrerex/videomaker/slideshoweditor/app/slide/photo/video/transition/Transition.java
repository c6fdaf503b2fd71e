package com.valrerex.videomaker.slideshoweditor.app.slide.photo.video.transition;

import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.BitmapProvider;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.FrameEffect;

/**
 * Base for the effects that carry one slide into the next; subclasses split the duration into an
 * in phase and a hold phase.
 */
public abstract class Transition {

    /**
     * Total transition length in milliseconds, 2000 unless setDuration changes it.
     */
    private int duration = 2000;
    private boolean reverse = false;

    /**
     * Set transition duration
     *
     * @param duration Duration
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Check is reverse or not
     */
    public boolean isReverse() {
        return reverse;
    }

    /**
     * Set Reverse setting
     */
    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    /**
     * Get transition icon resource
     *
     * @return Resource Id
     */
    public abstract int getIconResId();

    /**
     * Get transition title
     *
     * @return Title
     */
    public abstract int getTitleResId();

    /**
     * Create transition effect
     *
     * @param fromBitmap  From bitmap source
     * @param toBitmap    To bitmap source
     * @return Effect
     */
    public abstract FrameEffect createTransition(BitmapProvider fromBitmap, BitmapProvider toBitmap);

    /**
     * At or below 5000 ms, the in phase takes 66 percent of the duration, truncated. For example,
     * 2000 gives 1320. Above 5000 ms it is capped at 5000.
     */
    protected int getInDuration() {
        return duration <= 5000 ? (int) (duration * 0.66) : 5000;
    }

    /**
     * The hold phase is the rest after the in phase. For example, 2000 gives 660, so 1320 + 660 =
     * 1980 because of truncation. 8000 gives 8000 - 5000 = 3000.
     */
    protected int getOutDuration() {
        return duration > 5000 ? duration-5000 : (int)(duration * 0.33);
    }
}

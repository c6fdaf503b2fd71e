/*
 * A frame layout that shows a fraction from 0 to 1 in one of two ways: while unfinished, an image
 * thumb slid over a background by translationX; after finish, a ColorProgressView filled by
 * clipping. A subclass assigns the four views after inflation, and updateVisibility shows the pair
 * that matches the finished flag. animateProgressRange records the range and duration, then
 * moveSeekBar or moveProgressBar places the start value and runs a linear ValueAnimator whose
 * ticks go through onAnimationTick. pause cancels the animator, and resume continues from the last
 * ticked value for the remaining time.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valrerex.videomaker.slideshoweditor.app.slide.VideoEditorApplication;
import com.valrerex.videomaker.slideshoweditor.app.slide.background.BackgroundThreadHelper;

public class FunProgressView extends FrameLayout {
    protected ColorProgressView progressBar;
    protected ImageView seekBar;
    protected View progressBarBackground;
    protected ImageView seekBarBackground;
    /**
     * Once set it is never cleared, so the layout stays in progress-bar mode.
     */
    private boolean finished;
    /**
     * Play time in ms at the last animator tick; resume subtracts it from duration.
     */
    private long elapsedTime;
    private int duration = 0;
    private float endProgress;
    /**
     * Start of the current range, overwritten on every tick so it holds the last shown value for
     * resume.
     */
    private float startProgress = 0;
    /**
     * The running animator or null; each move cancels it before starting a new one.
     */
    private ValueAnimator animator;

    public FunProgressView(Context context) {
        super(context);
    }

    public FunProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FunProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public FunProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The first argument applies to the thumb and its background, the second to the progress bar
     * and its background; the callers here pass one VISIBLE and one GONE.
     */
    private void setViewsVisibility(int seekBackgroundVis, int progressVis) {
        seekBar.setVisibility(seekBackgroundVis);
        seekBarBackground.setVisibility(seekBackgroundVis);
        progressBar.setVisibility(progressVis);
        progressBarBackground.setVisibility(progressVis);
    }
    /**
     * Invoke this method when your loading is finished.
     * Layout will switch from SeekBar to ProgressBar.
     */
    public void finish() {
        if (finished)
            return;

        finished = true;
        // Before the subclass binds views seekBar is null, so only the flag is set;
        // updateVisibility applies it once the views exist.
        if (seekBar != null) {
            setViewsVisibility(GONE, VISIBLE);
        }
    }

    /**
     * Needs all four views bound, as it uses them without null checks.
     */
    protected void updateVisibility() {
        if (finished) {
            setViewsVisibility(GONE, VISIBLE);
        } else {
            setViewsVisibility(VISIBLE, GONE);
        }
    }
    /**
     * Set seek bar background.
     *
     * @param path, path of the image file
     */
    public void setSeekBackground(final String path) {
        // Decodes on a background thread and sets the bitmap on the main thread; if decoding
        // yields null, the current background is left as it is.
        BackgroundThreadHelper.postToBackgroundThread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bm = BitmapFactory.decodeFile(path);
                if (bm != null)
                    BackgroundThreadHelper.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                seekBarBackground.setImageBitmap(bm);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, VideoEditorApplication.getAppContext());
            }
        }, VideoEditorApplication.getAppContext());
    }
    /**
     * Move SeekBar without animation
     *
     * @param progress - from 0 to 1
     */
    public void setProgress(float progress) {
        // A zero duration makes the move methods set the position directly, with no animator.
        animateProgress(progress, 0);
    }
    /**
     * Move SeekBar with animation
     *
     * @param progress - from 0 to 1
     */
    public void animateProgress(float progress, int duration) {
        // The range always starts at 0, so an animated call refills from empty rather than from
        // the current position.
        animateProgressRange(0, progress, duration);
    }

    /**
     * The bar to move is chosen by the progress bar's visibility at call time, which follows
     * finish and updateVisibility.
     */
    protected void animateProgressRange(float from, float to, int duration) {
        startProgress = from;
        endProgress = to;
        this.duration = duration;
        if (progressBar.getVisibility() == VISIBLE) {
            moveProgressBar(from, to, duration);
        } else {
            moveSeekBar(from, to, duration);
        }
    }
    /**
     * Move SeekBar with animation
     *
     * @param to - from 0 to 1
     */
    protected void moveSeekBar(final float from, final float to, int duration) {
        cancelAnimator();
        int w = seekBar.getWidth();
        // Travel range of the thumb: padded width minus thumb width. Example: width 300, padding
        // 10 and 10, thumb 40 gives max 240, and to 0.5 gives translationX 120.
        final float max = getWidth() - getPaddingLeft() - getPaddingRight() - w;
        float tx = max * to;

        if (duration == 0) {
            seekBar.setTranslationX(tx);
        } else {
            // Jumps to the start value first so the animation doesn't begin from wherever the
            // thumb last was.
            tx = max * from;
            seekBar.setTranslationX(tx);
            startAnimator(from, to, duration);
        }
    }
    /**
     * Move ProgressBar with animation
     *
     * @param from - from 0 to 1
     */
    protected void moveProgressBar(final float from, final float to, int duration) {
        cancelAnimator();
        if (duration == 0)
            progressBar.setProgress(to);
        else {
            progressBar.setProgress(from);
            startAnimator(from, to, duration);
        }
    }
    /**
     * Records play time and value so pause and resume can continue, then moves whichever bar is
     * visible at this tick, recomputing the thumb range from the current widths.
     */
    private void onAnimationTick(float value, long time) {
        elapsedTime = time;
        startProgress = value;
        if (progressBar.getVisibility() == VISIBLE) {
            progressBar.setProgress(value);
        } else {
            final float max = getWidth() - getPaddingLeft() - getPaddingRight() - seekBar.getWidth();
            final float tx = max * value;
            seekBar.setTranslationX(tx);
        }
    }

    private void startAnimator(float from, float to, int duration) {
        // Linear timing keeps elapsed time proportional to progress, which lets resume pair the
        // last value with the remaining duration.
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new AnimationUpdateListener(this));
        animator.addListener(new EmptyAnimatorListener(this));
        animator.start();
    }

    public void resume() {
        // Example: from 0 to 1 over 1000 ms, paused at 400 ms with value 0.4, resume animates 0.4
        // to 1 over 600 ms and stores 600 as the new duration. A zero-duration move leaves the
        // rest at or below 0, so nothing restarts.
        int restDuration = (int) (duration - elapsedTime);
        if (restDuration > 0)
            animateProgressRange(startProgress, endProgress, restDuration);
    }

    public void pause() {
        cancelAnimator();
    }

    /**
     * Leaves elapsedTime and startProgress at their last ticked values, which resume reads.
     */
    protected void cancelAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops ticks that would otherwise keep moving views of a detached layout.
        cancelAnimator();
        super.onDetachedFromWindow();
    }

    class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        final FunProgressView owner;

        AnimationUpdateListener(FunProgressView owner) {
            this.owner = owner;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            owner.onAnimationTick(
                    (Float) animation.getAnimatedValue(),
                    animation.getCurrentPlayTime()
            );
        }
    }

    class EmptyAnimatorListener implements Animator.AnimatorListener {

        final FunProgressView owner;

        EmptyAnimatorListener(FunProgressView owner) {
            this.owner = owner;
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }
}

/*
 * A text view that shows time elapsed since it became visible, refreshed every 500 ms through a
 * Handler and formatted as mm:ss under one hour and HH:mm:ss from then on. Becoming visible starts
 * the timer; any other visibility change, or detaching, stops it. pause and resume keep the
 * elapsed total, while restart zeroes it. The handler is created in onFinishInflate, so the timer
 * needs the view to have been inflated from a layout.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeLapseView extends TextView {
    /**
     * Shared by all instances; updateText sets UTC on them before each use.
     */
    public static final SimpleDateFormat longFormat = new SimpleDateFormat("HH:mm:ss");
    public static final SimpleDateFormat shortFormat = new SimpleDateFormat("mm:ss");
    private Handler handler;
    private Runnable tickRunnable;
    private long startTime;
    /**
     * Milliseconds counted at the last text update; resume backdates startTime by it.
     */
    private long elapsed;

    public TimeLapseView(Context context) {
        super(context);
    }

    public TimeLapseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeLapseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public TimeLapseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (handler == null) {
            handler = new Handler();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // An unchanged visibility leaves the timer alone, so repeated VISIBLE calls don't reset
        // the start time.
        if (visibility == getVisibility()) {
            super.setVisibility(visibility);
        } else {
            super.setVisibility(visibility);

            if (visibility == VISIBLE) {
                startTimer();
            } else
                stopTimer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopTimer();
    }

    private void startTimer() {
        startTime = System.currentTimeMillis();
        scheduleTick();
    }

    private void scheduleTick() {
        // A null tickRunnable means no tick is pending; the check keeps a second call from
        // starting a parallel chain, and the text is updated at once instead of after 500 ms.
        if (tickRunnable == null) {
            tickRunnable = new TickRunnable(this);
            handler.postDelayed(tickRunnable, 500);
            updateText();
        }
    }

    private void stopTimer() {
        if (tickRunnable != null) {
            handler.removeCallbacks(tickRunnable);
            tickRunnable = null;
        }
    }

    private void updateText() {
        elapsed = System.currentTimeMillis() - startTime;
        int seconds = (int) (elapsed / 1000);

        // Example: elapsed 3,725,000 ms gives 3725 seconds and hours 1, so longFormat shows
        // 01:02:05; 65,000 ms gives hours 0 and mm:ss shows 01:05.
        int hours = seconds / 3600;
        SimpleDateFormat format = hours == 0 ? shortFormat : TimeLapseView.longFormat;
        // The elapsed time is a duration, not a clock time, so no zone offset may be added.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        setText(format.format(new Date(elapsed)));
    }

    public void restart() {
        stopTimer();
        startTimer();
    }

    public void pause() {
        stopTimer();
    }

    public void resume() {
        // Continues the count from the stored total; elapsed 90,000 ms at pause shows 01:30 right
        // away.
        startTime = System.currentTimeMillis() - elapsed;
        scheduleTick();
    }

    class TickRunnable implements Runnable {

        final TimeLapseView owner;

        TickRunnable(TimeLapseView owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            // Posts the next tick before updating, keeping the 500 ms chain alive until stopTimer
            // removes it and nulls the field.
            owner.handler.postDelayed(owner.tickRunnable, 500);
            owner.updateText();
        }
    }
}

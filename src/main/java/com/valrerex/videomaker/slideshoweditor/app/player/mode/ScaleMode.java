package com.valrerex.videomaker.slideshoweditor.app.player.mode;

import android.view.View;

/**
 * How PlayView sizes itself for the video inside its parent's measure specs.
 */
public enum ScaleMode {
    /**
     * The largest size with the video's aspect ratio that fits the specs; the parent's size while
     * the video size is unknown (-1).
     */
    BEST_FIT;

    public int[] computeSize(int widthMeasureSpec, int heightMeasureSpec, int videoWidth, int videoHeight) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            if ((long) videoWidth * height > (long) width * videoHeight) {
                height = width * videoHeight / videoWidth;
            } else {
                width = height * videoWidth / videoHeight;
            }
        }
        return new int[]{width, height};
    }
}

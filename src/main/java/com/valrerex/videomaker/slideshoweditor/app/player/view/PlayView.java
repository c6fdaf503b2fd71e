/*
 * A TextureView that lets a ScaleMode decide its measured size. The ScaleMode gets the parent's
 * measure specs and the last video size given to it. Both setters store their value and call
 * requestLayout, so the next measure pass uses the new mode or size. Until setVideoSize is called,
 * both video dimensions stay at -1 and are passed to computeSize as they are.
 */
package com.valrerex.videomaker.slideshoweditor.app.player.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import com.valrerex.videomaker.slideshoweditor.app.player.mode.ScaleMode;

public class PlayView extends TextureView {
    private int videoWidth = -1;
    private int videoHeight = -1;

    private ScaleMode displayMode = ScaleMode.BEST_FIT;

    public PlayView(Context context) {
        super(context);
    }

    public PlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(21)
    public PlayView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setDisplayMode(ScaleMode mode) {
        this.displayMode = mode;
        requestLayout();
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // computeSize returns a two-element array in which index 0 is the width and index 1 is the
        // height.
        int[] size = this.displayMode.computeSize(widthSpec, heightSpec, this.videoWidth, this.videoHeight);
        setMeasuredDimension(size[0], size[1]);
    }
}

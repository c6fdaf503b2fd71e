/*
 * Links the two ways between MockBitmapRecorder and its on-screen view. setRecorder stores the
 * recorder and gives it this view, so the invalidate the recorder calls after each frame leads to
 * onDraw, which paints the recorder's current bitmap.
 */
package com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.mock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the preview recorder's bitmap scaled to the view; the recorder redraws it after each frame.
 */
public class MockRecorderView extends View {
    private MockBitmapRecorder recorder;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect dest = new Rect();

    public MockRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRecorder(MockBitmapRecorder recorder) {
        this.recorder = recorder;
        // Without this back link the recorder has no view to invalidate, and the picture would
        // change only on other redraws.
        recorder.view = this;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (recorder != null) {
            dest.set(0, 0, getWidth(), getHeight());
            // A null source rect takes the whole bitmap, which is stretched to the view's full
            // size, so a non-square view distorts it.
            canvas.drawBitmap(recorder.getBitmap(), null, dest, paint);
        }
    }
}

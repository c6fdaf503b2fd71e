package com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.frame.drawer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public abstract class FittedBitmapDrawer extends CanvasFrameSource {
    /**
     * The area must be set before the first draw, because drawContent and the subclasses read it
     * unconditionally.
     */
    Rect area;
    float rotation;
    Paint paint = new Paint();
    RectF destRect;

    public FittedBitmapDrawer() {
        this.paint.setAntiAlias(true);
        this.paint.setFilterBitmap(true);
        this.destRect = new RectF();
    }

    public FittedBitmapDrawer setArea(Rect rect) {
        this.area = rect;
        return this;
    }

    public FittedBitmapDrawer setRotation(float f) {
        this.rotation = f;
        return this;
    }

    protected abstract Bitmap loadBitmap(int i, int bitmapWidth, int bitmapHeight);

    /*
     * A bitmap smaller than the area on both sides is scaled up to fit it, keeping its
     * aspect ratio; any other bitmap is drawn centered at its own size.
     */
    @Override
    protected void drawContent(Canvas canvas, int frameTime, int bitmapWidth, int bitmapHeight) {
        Bitmap a = loadBitmap(frameTime, bitmapWidth, bitmapHeight);
        if (a == null) {
            return;
        }
        frameTime = canvas.save();
        canvas.translate((float) this.area.left, (float) this.area.top);
        bitmapWidth = this.area.width();
        bitmapHeight = this.area.height();
        // The rotation pivots on the area's centre, in coordinates local to the area after the
        // translate.
        canvas.rotate(this.rotation, (float) (bitmapWidth / 2), (float) (bitmapHeight / 2));
        int width = a.getWidth();
        int height = a.getHeight();
        // Only a bitmap smaller than the area by more than one pixel on both sides is scaled. For
        // example, a 360x200 bitmap in a 720x480 area gives scaleX 2 and scaleY 2.4. The smaller
        // scale wins, so the bitmap fills the width at 720x400, with top 40 and bottom 440.
        if (width < bitmapWidth - 1 && height < bitmapHeight - 1) {
            float scaleX = ((float) bitmapWidth) / ((float) width);
            float scaleY = ((float) bitmapHeight) / ((float) height);
            float left;
            float right;
            float top;
            float bottom;
            if (scaleX < scaleY) {
                left = 0.0f;
                right = (float) bitmapWidth;
                top = (((float) bitmapHeight) - (((float) height) * scaleX)) / 2.0f;
                bottom = (((float) height) * scaleX) + top;
            } else {
                top = 0.0f;
                bottom = (float) bitmapHeight;
                left = (((float) bitmapWidth) - (((float) width) * scaleY)) / 2.0f;
                right = (((float) width) * scaleY) + left;
            }
            this.destRect.set(left, top, right, bottom);
            canvas.drawBitmap(a, null, this.destRect, this.paint);
        } else {
            // A larger bitmap gets negative offsets, so it is cropped equally on both sides.
            float left = ((float) (bitmapWidth - width)) / 2.0f;
            float top = ((float) (bitmapHeight - height)) / 2.0f;
            canvas.drawBitmap(a, left, top, this.paint);
        }
        canvas.restoreToCount(frameTime);
    }
}

/*
 * Draws a bitmap supplied by a subclass into the area rectangle of the frame, rotated about the
 * area's center. The bitmap is either centered at its own size or scaled up to fit the area.
 * loadBitmap is called on every frame with the frame time and frame size, and a null result draws
 * nothing. setArea must be called before drawing, because area is read on every frame.
 */
package com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.frame.drawer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public abstract class FittedBitmapDrawer extends CanvasFrameSource {
    Rect area;
    float rotation;
    Paint paint = new Paint();
    /**
     * The same rectangle is reused as the scaled destination on every frame.
     */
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

    public FittedBitmapDrawer setRotation(float rotation) {
        this.rotation = rotation;
        return this;
    }

    protected abstract Bitmap loadBitmap(int frameTime, int bitmapWidth, int bitmapHeight);

    /*
     * A bitmap smaller than the area on both sides is scaled up to fit it, keeping its
     * aspect ratio; any other bitmap is drawn centered at its own size.
     */
    @Override
    protected void drawContent(Canvas canvas, int frameTime, int bitmapWidth, int bitmapHeight) {
        Bitmap bitmap = loadBitmap(frameTime, bitmapWidth, bitmapHeight);
        if (bitmap == null) {
            return;
        }
        int saveCount = canvas.save();
        canvas.translate(this.area.left, this.area.top);
        // From here on, these parameters hold the area size instead of the frame size.
        bitmapWidth = this.area.width();
        bitmapHeight = this.area.height();
        // The rotation is in degrees about the area's center, and the half sizes use integer
        // division.
        canvas.rotate(this.rotation, bitmapWidth / 2, bitmapHeight / 2);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The one-pixel margin treats a bitmap that is within a pixel of the area as not smaller,
        // so that bitmap is drawn unscaled.
        if (width < bitmapWidth - 1 && height < bitmapHeight - 1) {
            float scaleX = ((float) bitmapWidth) / width;
            float scaleY = ((float) bitmapHeight) / height;
            float left;
            float right;
            float top;
            float bottom;
            // The smaller ratio limits the fit. For example, a 200 by 200 bitmap in a 1000 by 500
            // area gives scales of 5 and 2.5, so it fills the height and spans 250 to 750
            // horizontally.
            if (scaleX < scaleY) {
                left = 0.0f;
                right = bitmapWidth;
                top = (bitmapHeight - (height * scaleX)) / 2.0f;
                bottom = (height * scaleX) + top;
            } else {
                top = 0.0f;
                bottom = bitmapHeight;
                left = (bitmapWidth - (width * scaleY)) / 2.0f;
                right = (width * scaleY) + left;
            }
            this.destRect.set(left, top, right, bottom);
            canvas.drawBitmap(bitmap, null, this.destRect, this.paint);
        } else {
            // A bitmap larger than the area gets negative offsets and extends past the area
            // equally on each side.
            float left = (bitmapWidth - width) / 2.0f;
            float top = (bitmapHeight - height) / 2.0f;
            canvas.drawBitmap(bitmap, left, top, this.paint);
        }
        canvas.restoreToCount(saveCount);
    }
}

package com.valrerex.videomaker.slideshoweditor.app.slide.main.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valrerex.videomaker.slideshoweditor.app.slide.main.activity.MainActivity;

/**
 * An image sticker over the preview. The user drags it; a tap on an inactive sticker makes it the
 * active one (bordered) and selects its range row.
 */
public class StickerImageView extends FrameLayout {
    private ImageView imageView;
    private String name;
    /**
     * A new sticker starts active, matching the selected row that MainActivity adds with it.
     */
    private boolean active = true;
    private Paint borderPaint = new Paint();
    private final StickerDrag drag = new StickerDrag(this);

    public StickerImageView(Context context, Bitmap bitmap) {
        super(context);
        imageView = new ImageView(context);
        imageView.setImageBitmap(bitmap);
        addView(imageView);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
        invalidate();
    }

    /**
     * The view's bounds in its parent's pixels, including the drag offset.
     */
    public Rect getStickerRect() {
        int left = (int) getX();
        int top = (int) getY();
        return new Rect(left, top, left + getWidth(), top + getHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (active) {
            float inset = borderPaint.getStrokeWidth() / 2;
            canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, borderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        drag.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP && !drag.moved && !active) {
            MainActivity activity = MainActivity.instance;
            activity.deactivateStickers();
            activity.deselectStickerRanges();
            activity.stickerRangeContainer.getChildAt(activity.stickerViews.indexOf(this)).setSelected(true);
            setActive(true);
        }
        return true;
    }
}

package com.valrerex.videomaker.slideshoweditor.app.slide.main.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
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
    private int touchSlop;
    private float downX;
    private float downY;
    private float startX;
    private float startY;
    private boolean moved;

    public StickerImageView(Context context, Bitmap bitmap) {
        super(context);
        imageView = new ImageView(context);
        imageView.setImageBitmap(bitmap);
        addView(imageView);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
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
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startX = getX();
                startY = getY();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                moved |= Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop;
                if (moved) {
                    View parent = (View) getParent();
                    setX(Math.max(0, Math.min(startX + dx, parent.getWidth() - getWidth())));
                    setY(Math.max(0, Math.min(startY + dy, parent.getHeight() - getHeight())));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!moved && !active) {
                    MainActivity activity = MainActivity.instance;
                    activity.deactivateStickers();
                    activity.deselectStickerRanges();
                    activity.stickerRangeContainer.getChildAt(activity.stickerViews.indexOf(this)).setSelected(true);
                    setActive(true);
                }
                break;
        }
        return true;
    }
}

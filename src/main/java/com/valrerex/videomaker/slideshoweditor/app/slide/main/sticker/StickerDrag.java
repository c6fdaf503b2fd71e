package com.valrerex.videomaker.slideshoweditor.app.slide.main.sticker;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Moves an overlay view inside its parent as the finger drags it, once the finger has gone past
 * the touch slop.
 */
class StickerDrag {
    private final View view;
    private final int touchSlop;
    private float downX;
    private float downY;
    private float startX;
    private float startY;
    /** Whether the current touch has dragged the view, so its ACTION_UP is no tap. */
    boolean moved;

    StickerDrag(View view) {
        this.view = view;
        touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
    }

    /** Follows ACTION_DOWN and ACTION_MOVE; other actions are left to the view. */
    void onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startX = view.getX();
                startY = view.getY();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                moved |= Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop;
                if (moved) {
                    View parent = (View) view.getParent();
                    view.setX(Math.max(0, Math.min(startX + dx, parent.getWidth() - view.getWidth())));
                    view.setY(Math.max(0, Math.min(startY + dy, parent.getHeight() - view.getHeight())));
                }
                break;
        }
    }
}

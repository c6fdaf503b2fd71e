package com.valrerex.videomaker.slideshoweditor.app.slide.main.sticker;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.valrerex.videomaker.slideshoweditor.app.slide.main.activity.MainActivity;

/**
 * A text over the preview, drawn in white line by line the way TextOverlay draws it on export.
 * The user drags it. A tap on an inactive text activates it (border shown, row selected); a tap on
 * an active one opens it for editing, and a tap on its corner cross removes it.
 */
public class TextStickerView extends View {
    private MainActivity activity;
    private CharSequence text;
    private boolean active = true;
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Side of the remove cross in the top-right corner, which the view's width leaves room for.
     */
    private int controlSize;
    private final StickerDrag drag = new StickerDrag(this);

    public TextStickerView(MainActivity activity, CharSequence text) {
        super(activity);
        this.activity = activity;
        this.text = text;
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, getResources().getDisplayMetrics()));
        float density = getResources().getDisplayMetrics().density;
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        controlSize = (int) (20 * density);
    }

    public String getText() {
        return text.toString();
    }

    public CharSequence getCharSequenceText() {
        return text;
    }

    public void setText(CharSequence text) {
        this.text = text;
        requestLayout();
        invalidate();
    }

    public float getTextSize() {
        return textPaint.getTextSize();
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

    /**
     * Non-empty lines, as TextOverlay splits them.
     */
    private String[] lines() {
        return text.toString().replaceAll("\n+", "\n").replaceAll("^\n|\n$", "").split("\n");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = 0;
        String[] lines = lines();
        for (String line : lines) {
            width = Math.max(width, textPaint.measureText(line));
        }
        int height = Math.max(controlSize, textPaint.getFontMetricsInt(null) * lines.length);
        setMeasuredDimension((int) Math.ceil(width) + controlSize, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int lineHeight = textPaint.getFontMetricsInt(null);
        float descent = textPaint.getFontMetrics().descent;
        String[] lines = lines();
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], 0, lineHeight * (i + 1) - descent, textPaint);
        }
        if (active) {
            float inset = borderPaint.getStrokeWidth() / 2;
            int w = getWidth();
            canvas.drawRect(inset, inset, w - inset, getHeight() - inset, borderPaint);
            float gap = controlSize / 4f;
            canvas.drawLine(w - controlSize + gap, gap, w - gap, controlSize - gap, borderPaint);
            canvas.drawLine(w - gap, gap, w - controlSize + gap, controlSize - gap, borderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        drag.onTouchEvent(event);
        if (event.getActionMasked() != MotionEvent.ACTION_UP || drag.moved) {
            return true;
        }
        if (!active) {
            activity.deactivateTexts();
            activity.deselectTextRanges();
            activity.textRangeContainer.getChildAt(textIndex()).setSelected(true);
            setActive(true);
        } else if (event.getX() >= getWidth() - controlSize && event.getY() <= controlSize) {
            activity.onTextStickerRemoved(this);
        } else {
            activity.onTextStickerSelected(this);
        }
        return true;
    }

    /**
     * Texts and their rows are added and removed in step, so the position among the parent's
     * texts is the row index.
     */
    private int textIndex() {
        ViewGroup parent = (ViewGroup) getParent();
        int index = 0;
        for (int i = 0; parent.getChildAt(i) != this; i++) {
            if (parent.getChildAt(i) instanceof TextStickerView) {
                index++;
            }
        }
        return index;
    }
}

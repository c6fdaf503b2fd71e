package com.valrerex.videomaker.slideshoweditor.app.slide.main.sticker;

/**
 * A text for the export: the times, rect and rotation of a Sticker (its name unused), plus the
 * text and how it is drawn.
 */
public class TextSticker extends Sticker {
    private String text;
    private float textSize;
    private int textColor;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}

/*
 * Plain mutable holder with no checks. Nothing keeps the start time before the end time or left
 * before right. All fields stay at zero, and the name at null, until set. Each getter returns
 * exactly what its setter stored.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.main.sticker;

/**
 * An image sticker for the export: times in ms, rect in the 640x640 output space, name = asset path.
 */
public class Sticker {
    private int startTime;
    private int endTime;
    private int left;
    private int top;
    private int right;
    private int bottom;
    /**
     * The only fractional field. The rect edges are whole pixels of the output space.
     */
    private float rotation;
    private String name;

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public int getBottom() {
        return bottom;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

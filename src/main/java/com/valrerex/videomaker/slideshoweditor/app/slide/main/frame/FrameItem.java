/*
 * Holds one frame choice for the picker: a drawable id for its icon, a string id for its label, an
 * optional asset path, and a flag marking it as the current choice.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.main.frame;

public class FrameItem {

    private int imageRes;
    private int textRes;
    /**
     * Stays null for the no-frame entry that FrameListBuilder puts first; each other entry gets a
     * relative path under frames.
     */
    private String path;
    private boolean selected;

    public int getImageRes() {
        return imageRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public int getTextRes() {
        return textRes;
    }

    public void setTextRes(int textRes) {
        this.textRes = textRes;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}

/*
 * Describes a folder of photos by name and path, with a mutable selected flag.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.photo.pickphoto.beans;

/**
 * Information about a photo group, which is a directory.
 */
public class PhotoFolder {

    private String name;
    private String path;
    private boolean selected = false;

    public PhotoFolder(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    @Override
    public boolean equals(Object o) {
        // Only objects of exactly the same runtime class can compare equal, so a subclass never
        // equals a PhotoFolder.
        if (o == null || !getClass().equals(o.getClass())){
            return false;
        }
        PhotoFolder other = (PhotoFolder) o;
        // Equality is by name alone: two folders with the same name but different paths are equal,
        // and two null names also match.
        return (this.name == null && other.name == null)
                || (this.name != null && this.name.equals(other.name));
    }
}

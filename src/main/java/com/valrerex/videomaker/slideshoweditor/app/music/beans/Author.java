package com.valrerex.videomaker.slideshoweditor.app.music.beans;

import java.io.Serializable;

/**
 * The author of an Audio, shown by its display name.
 */
public class Author implements Serializable {
    private String displayName;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}

/*
 * Holds one in-memory on/off flag that is false until set, shared through the SharedToggleSetting
 * singleton and not persisted.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide;

public class SessionManager {
    private boolean enabled = false;

    public static SessionManager getInstance() {
        return SharedToggleSetting.obtainInstance();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}

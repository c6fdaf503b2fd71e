/*
 * Lazily creates the single SessionManager instance on first request, clearing the
 * AndroidAnnotations view-change notifier during construction and restoring the previous one
 * afterwards. Later calls return the same object.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SharedToggleSetting extends SessionManager {
    private static SharedToggleSetting instance;

    private SharedToggleSetting() {
    }

    public static SharedToggleSetting obtainInstance() {
        if (instance == null) {
            OnViewChangedNotifier previousScope = OnViewChangedNotifier.replaceNotifier(null);
            instance = new SharedToggleSetting();
            instance.init();
            OnViewChangedNotifier.replaceNotifier(previousScope);
        }
        return instance;
    }

    private void init() {
    }
}

package com.valrerex.videomaker.slideshoweditor.app.slide.background;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Lazily created singleton that holds the application context, not the caller's context, so no
 * activity is retained.
 */
public final class BackgroundThreadHelperInstance extends BackgroundThreadHelper {

    private static BackgroundThreadHelperInstance instance;

    private Context appContext;

    private BackgroundThreadHelperInstance(Context appContext) {
        this.appContext = appContext;
    }

    public static BackgroundThreadHelperInstance obtainInstance(Context appContext) {
        // There is no synchronization. Concurrent first calls can build two instances, each
        // starting its own HandlerThread.
        if (instance == null) {
            // Hành động này để set null cho notifier hiện tại rồi mới tạo ra cái BackgroundThreadHelperInstance.
            OnViewChangedNotifier currentScope = OnViewChangedNotifier.replaceNotifier(null);
            // Tạo ra instance mới.
            instance = new BackgroundThreadHelperInstance(appContext.getApplicationContext());
            // initialize runs while the annotation notifier scope is cleared. The previous scope
            // is then put back, so the caller's view binding is unaffected.
            instance.initialize();
            OnViewChangedNotifier.replaceNotifier(currentScope);
        }
        return instance;
    }

    private void initialize() {
    }
}

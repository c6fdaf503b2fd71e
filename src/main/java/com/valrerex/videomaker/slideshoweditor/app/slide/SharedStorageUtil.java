/*
 * Lazily builds the single AppStorage instance and keeps the application context rather than the
 * caller's, so no activity is held by the singleton. The AndroidAnnotations view-change notifier
 * is set to null during construction and then restored to the previously active scope.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SharedStorageUtil extends AppStorage {
    private static SharedStorageUtil instance;

    private Context appContext;

    private SharedStorageUtil(Context context) {
        super();
        appContext = context;
    }

    public static SharedStorageUtil obtainInstance(Context context) {
        if (instance == null) {
            OnViewChangedNotifier previousScope = OnViewChangedNotifier.replaceNotifier(null);
            instance = new SharedStorageUtil(context.getApplicationContext());
            instance.init();
            OnViewChangedNotifier.replaceNotifier(previousScope);
        }
        return instance;
    }

    private void init() {
    }
}

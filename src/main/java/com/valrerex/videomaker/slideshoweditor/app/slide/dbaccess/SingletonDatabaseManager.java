/*
 * Creates the single DatabaseManager lazily and runs its setup the first time it is requested.
 * Later calls return the same instance, whatever context they pass.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.dbaccess;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SingletonDatabaseManager extends DatabaseManager {

    private static SingletonDatabaseManager instance;
    private Context context;

    private SingletonDatabaseManager(final Context context) {
        super();
        this.context = context;
    }

    /**
     * A singleton accessor for this DatabaseManager. The current RequestScope is cleared
     * while the instance is created and restored afterwards.
     */
    public static SingletonDatabaseManager obtain(final Context context) {

        if (null == instance) {
            // replaceNotifier returns the notifier it replaces; it is held here and put back once
            // setup ends.
            OnViewChangedNotifier scope = OnViewChangedNotifier.replaceNotifier(null);
            // Keeps the application context, not the caller's, for the singleton's lifetime.
            instance = new SingletonDatabaseManager(context.getApplicationContext());
            instance.initialize();
            OnViewChangedNotifier.replaceNotifier(scope);
        }

        return instance;
    }

    private void initialize() {
        setup();
    }

}

/*
 * Application entry point that publishes itself through a static field and sets up shared
 * libraries once per process. onCreate stores the instance before initLibraries, which starts
 * Phoenix, logging tagged with the package name, the background thread helper, the error listener
 * and the event bus. It then calls overridable hooks.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.google.firebase.driver.Phoenix;
import com.valrerex.videomaker.slideshoweditor.app.events.Bus;
import com.valrerex.videomaker.slideshoweditor.app.slide.background.BackgroundThreadHelper;
import com.valrerex.videomaker.slideshoweditor.app.zenutilis.Logger;
import com.valrerex.videomaker.slideshoweditor.app.zenutilis.callback.ErrorReporter;

public class VideoEditorApplication extends Application {

    public static VideoEditorApplication instance;

    public static VideoEditorApplication getInstance() {
        return instance;
    }

    public static VideoEditorApplication getAppInstance() {
        return getInstance();
    }

    /**
     * Throws NullPointerException if called before onCreate has assigned instance, for example
     * from code that runs earlier in process startup.
     */
    public static Context getAppContext() {
        return getAppInstance().getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        // Set before initLibraries so that anything started there can already resolve
        // getAppContext.
        instance = this;
        initLibraries();
    }

    private void initLibraries() {
        Phoenix.Init(this);
        Logger.init(getPackageName(), true);
        BackgroundThreadHelper.getInstance(this);

        // Errors reported through ErrorReporter are printed and warnings are dropped.
        ErrorReporter.setListener(new LoggingErrorListener());
        initBus();
        initExtensions();
        initSettings(getApplicationContext());
        initFeatures();
    }

    private void initBus() {
        Bus.initialize();
    }

    protected void initExtensions() {
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after the base context is attached but before onCreate, so an override cannot rely
        // on instance yet.
        initBaseContextHook();
    }

    protected void initBaseContextHook() {
    }

    public static void initSettings(Context context) {

    }

    private void initFeatures() {

    }
}

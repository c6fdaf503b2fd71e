/*
 * Posts work either to a dedicated background HandlerThread or to the handler of the thread that
 * first builds the shared instance. Static helpers get that single instance lazily through
 * BackgroundThreadHelperInstance.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.background;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class BackgroundThreadHelper {

    private HandlerThread thread;
    private Looper looper;
    private Handler backgroundHandler = null;
    /**
     * A Handler made without a looper binds to the looper of the thread that constructs it, so
     * this is the main queue only if the instance is first built on the main thread.
     */
    private Handler mainHandler = new Handler();

    protected BackgroundThreadHelper() {
        thread = new HandlerThread("BackgroundThreadHelper");
        thread.start();
        looper = thread.getLooper();
        backgroundHandler = new Handler(looper);
    }

    public static void postToMainThread(Runnable runnable, Context context) {
        getInstance(context).mainHandler.post(runnable);
    }

    public static void postToBackgroundThread(Runnable runnable, Context context) {
        getInstance(context).backgroundHandler.post(runnable);
    }

    public static BackgroundThreadHelper getInstance(Context context) {
        return BackgroundThreadHelperInstance.obtainInstance(context);
    }

    public static boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    public static Handler getMainHandler(Context context) {
        return getInstance(context).mainHandler;
    }
}

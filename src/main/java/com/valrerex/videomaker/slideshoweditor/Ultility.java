package com.valrerex.videomaker.slideshoweditor;

import android.util.Log;

/**
 * Debug log shared by the app's classes.
 */
public class Ultility {

    private static final String TAG = "SlideShow";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}

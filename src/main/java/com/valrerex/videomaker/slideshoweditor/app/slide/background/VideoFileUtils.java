package com.valrerex.videomaker.slideshoweditor.app.slide.background;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * File helpers for the videos the app writes.
 */
public final class VideoFileUtils {

    private VideoFileUtils() {
    }

    public static boolean deleteIfExists(String path) {
        File file = new File(path);
        return file.exists() && file.delete();
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    /**
     * Adds the file to the media store, so galleries list it.
     */
    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }
}

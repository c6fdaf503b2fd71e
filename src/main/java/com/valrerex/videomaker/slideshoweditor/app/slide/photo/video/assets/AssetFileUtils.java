/*
 * Gives static helpers for file work with app assets: a fresh output path from AppStorage, a
 * byte-for-byte copy of one asset to a file, and a quiet close. copyAsset relies on closeQuietly
 * in its finally block, so both streams are closed on success and on failure.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.photo.video.assets;

import android.content.res.AssetManager;

import com.valrerex.videomaker.slideshoweditor.app.slide.AppStorage;
import com.valrerex.videomaker.slideshoweditor.app.zenutilis.callback.ErrorReporter;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetFileUtils {
    /**
     * Asks AppStorage for a timestamped record video path and creates that path's parent folders.
     * If an exception is thrown it is reported, and the method returns whatever path was already
     * set, which is the empty string if AppStorage itself threw.
     */
    public static String getCachePath() {
        File cachePath;
        String path = "";
        try {
            path = AppStorage.getRecordVideoPath(AppStorage.getTimeStamp());
            cachePath = new File(path).getParentFile();
            if (!cachePath.exists()) {
                cachePath.mkdirs();
            }
        } catch (Exception e) {
            ErrorReporter.reportError(e);
        }
        return path;
    }

    /**
     * The File named directory is opened as the output file, not as a folder. IOException is only
     * printed, so callers get no signal and a partial file may be left behind.
     */
    public static void copyAsset(String path, File directory, AssetManager assetManager) {
        InputStream is = null;
        FileOutputStream os = null;
        try {
            is = assetManager.open(path);
            os = new FileOutputStream(directory);

            // Copies in 1024-byte chunks, and only the count returned by read is written.
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) != -1) {
                os.write(buffer, 0, length);
            }
            os.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(is);
            closeQuietly(os);
        }
    }

    /**
     * Null is skipped and any Throwable from close is printed, so the finally block in copyAsset
     * can always close its second stream.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null)
                closeable.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}

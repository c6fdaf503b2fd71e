/*
 * Resolves and creates the folders and file paths the app writes to: a public folder under DCIM
 * with optional nested subfolders, per-recording folders, a thumbnail folder and subfolders of the
 * app cache. The path helpers build on getStorageDir and getCacheSubDir, which create folders as a
 * side effect, so asking for a path also creates it on disk. Helpers without a Context parameter
 * reach the application through VideoEditorApplication, so its onCreate must have run first.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.valrerex.videomaker.slideshoweditor.app.slide.background.FileNameUtil;
import com.valrerex.videomaker.slideshoweditor.app.slide.error.AppRuntimeException;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppStorage {
    /**
     * Delegates to the SharedStorageUtil singleton, which is built on the first call from the
     * given context's application context.
     */
    public static AppStorage getInstance(Context context) {
        return SharedStorageUtil.obtainInstance(context);
    }

    public static void createNoMediaFile(File dir) {
        //try to create no media file for not showing thumbnails in gallery
        File noMediaFile = new File(dir, ".nomedia");
        // Failures are only printed. If the marker already exists, createNewFile returns false and
        // nothing changes.
        try {
            noMediaFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String getAudioCachePath() {
        return getCacheSubDir("audio", VideoEditorApplication.getAppContext()).getAbsolutePath();
    }

    public static String getRecordVideoPath(String shortUUID) {
        // For uuid ab12 this yields <record dir>/ab12.record.mp4, where the record dir is
        // DCIM/SlideShowWithMusic/record/ab12 when storage is mounted.
        return getRecordDir(shortUUID, VideoEditorApplication.getAppContext()) + File.separator + shortUUID + ".record.mp4";
    }

    public static String getRecordThumbPath() {
        return getStorageDir("recordThumb").getAbsolutePath();
    }

    public static String getTimeStamp() {
        return new SimpleDateFormat("yyyy-MM-dd-HH_mm_ss_SSS").format(new Date());
    }

    public static File getCacheSubDir(String name, Context context) {
        // getExternalCacheDir returns null when shared storage is unavailable, so the internal
        // cache is used instead.
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) { // no sdcard
            cacheDir = context.getCacheDir();
        }
        File dir = new File(cacheDir, name);
        dir.mkdirs(); // ensure dir exist
        return dir;
    }

    public static File getDefaultStorageDir() {
        // Passing null instead of no arguments matters, because an empty varargs array is non-null
        // and would put a .nomedia file in the root folder.
        return getStorageDir((String[]) null);
    }

    /**
     * Returns the app folder under DCIM, creating the given subfolders.
     * A .nomedia file is created in the result when subfolders are passed.
     */
    public static File getStorageDir(String... sub) {
        // Throws AppRuntimeException when external storage is not mounted, rather than returning
        // null.
        if (!TextUtils.equals(Environment.getExternalStorageState(),
                Environment.MEDIA_MOUNTED)) {
            throw new AppRuntimeException("sdcard not ready.");
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "SlideShowWithMusic");
        if (sub != null) {
            for (int i = 0; i < sub.length; i++) {
                // Null or empty entries are skipped, so ("record", "") resolves to the same folder
                // as ("record").
                if (!TextUtils.isEmpty(sub[i])) {
                    dir = new File(dir, sub[i]);
                    dir.mkdirs();
                }
            }
        }
        // Also creates the root folder when sub is null or every entry was empty.
        dir.mkdirs();
        if (sub != null) {
            createNoMediaFile(dir);
        }
        return dir;
    }

    public static File getRecordDir(String uuid, Context context) {
        File dir = getStorageDir("record", uuid);
        // Falls back to the external cache when the folder under DCIM still does not exist. The
        // uuid level is added only when uuid is non-empty.
        if (dir == null || !dir.exists()) {
            dir = new File(context.getExternalCacheDir(), "record");
            if (TextUtils.isEmpty(uuid)) {

            } else {
                dir = new File(dir, uuid);
            }
            dir.mkdirs();
        }
        return dir;
    }

    public static String getHashedName(String path) {
        return FileNameUtil.hash(path);
    }

    /**
     * Returns the path of the jpg thumbnail for the given file
     * in the record thumbnail directory.
     *
     * @param filePath - file path
     */
    public static String getThumbnailPath(String filePath) {
        // Only the last path segment is kept, so /a/b/clip.mp4 maps to <recordThumb>/clip.mp4.jpg.
        // Two files with the same name in different folders therefore share one thumbnail path.
        File file = new File(getRecordThumbPath(), new File(filePath).getName() + ".jpg");

        return file.getAbsolutePath();
    }
}

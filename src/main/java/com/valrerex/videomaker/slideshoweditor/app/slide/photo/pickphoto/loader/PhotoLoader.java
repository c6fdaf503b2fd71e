/*
 * Queries the external image MediaStore for every image whose MIME type is not GIF, newest first.
 * It builds a Photo for each row whose file and parent folder exist on disk, and names the photo
 * after that folder. Any exception is reported through ErrorReporter and the photos collected so
 * far are returned, so callers always get a list, possibly empty, instead of an exception.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.photo.pickphoto.loader;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.valrerex.videomaker.slideshoweditor.Ultility;
import com.valrerex.videomaker.slideshoweditor.app.slide.photo.pickphoto.beans.Photo;
import com.valrerex.videomaker.slideshoweditor.app.zenutilis.callback.ErrorReporter;

import java.io.File;
import java.util.ArrayList;

public class PhotoLoader {
    public ArrayList<Photo> loadPhotos(Context context) {
        Ultility.log("trying to read image");
        ArrayList<Photo> photos = new ArrayList<>();
        Cursor cursor = null;
        String[] projection = new String[]{
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATA};
        // Exclude GIFs, newest images first
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("gif");
        String[] selectionArgs = new String[]{mimeType};
        // The GIF MIME type is bound through the placeholder, so the filter reads MIME_TYPE not
        // equal to it.
        String selection = MediaStore.Images.Media.MIME_TYPE + "<>?";
        try {
            cursor = context.getApplicationContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, MediaStore.Images.Media.DATE_ADDED + " DESC");
            // A null cursor means the query could not run, so an empty list is returned. The
            // finally block then has nothing to close.
            if (cursor == null) {
                return photos;
            }
            while (cursor.moveToNext()) {
                int pathColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                String path = cursor.getString(pathColumnIndex);
                // Rows with an empty path, a missing file or a missing parent folder are skipped
                // without a report.
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    if (file.exists()) {
                        File folder = file.getParentFile();
                        if (folder != null && folder.exists()) {
                            photos.add(new Photo().setPath(path).setName(folder.getName()));
                        }
                    }
                }
            }
        } catch (Exception e) {
            ErrorReporter.reportError(e);
        } finally {
            // Runs on every exit, including the early return and after a reported exception, so
            // the cursor is always released.
            if (cursor != null) {
                cursor.close();
            }
        }
        return photos;
    }
}

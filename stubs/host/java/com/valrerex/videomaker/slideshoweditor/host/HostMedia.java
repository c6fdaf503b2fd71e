/*
 * install is the only entry point; the provider and the player's media-info hook both rely on
 * probe, which runs the ffprobe executable and returns an empty map when that fails.
 */
package com.valrerex.videomaker.slideshoweditor.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Host stand-in for the device's MediaStore and media player: a provider for authority "media"
 * that answers image and audio queries from the files on the emulated external storage, and a
 * ShadowMediaPlayer media-info provider that reads a file's real duration with ffprobe.
 */
public class HostMedia {
    private static final String[] IMAGE_COLUMNS = {
            MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
    private static final String[] AUDIO_COLUMNS = {
            MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.MIME_TYPE,
            MediaStore.Audio.Media.DATE_ADDED, MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ARTIST};

    /**
     * The host's part before an activity starts (Robolectric resets it after each test): mounts
     * the external storage with the public folders inside it, as on a device, registers the
     * MediaStore provider and sets the media-info provider.
     */
    public static void install() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile().toPath());
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            int duration = durationMs(probe(Uri.parse(sourceOf(dataSource)).getPath()));
            // An unreadable source makes setDataSource throw, as a real player would refuse it.
            return duration < 0 ? null : new ShadowMediaPlayer.MediaInfo(duration, 0);
        });
    }

    private static String sourceOf(DataSource dataSource) {
        try {
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            return (String) field.get(dataSource);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The duration in milliseconds from probe's entries, or -1 when ffprobe read none.
     */
    static int durationMs(Map<String, String> entries) {
        String duration = entries.get("duration");
        try {
            return duration == null ? -1 : (int) Math.round(Double.parseDouble(duration) * 1000);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * The format entries ffprobe prints for the file: duration, TAG:title and TAG:artist when present.
     */
    static Map<String, String> probe(String path) {
        Map<String, String> entries = new HashMap<>();
        try {
            Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries",
                    "format=duration:format_tags=title,artist", "-of", "default=nw=1", path)
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    int eq = line.indexOf('=');
                    if (eq > 0) {
                        entries.put(line.substring(0, eq), line.substring(eq + 1));
                    }
                }
            }
            process.waitFor();
        } catch (Exception e) {
            entries.clear();
        }
        return entries;
    }

    /**
     * Answers content://media/external/images/media and .../audio/media. Every query scans the
     * storage into an in-memory SQLite table, so projection, selection and sort order apply as in
     * the real MediaStore.
     */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                            String sortOrder) {
            String kind = uri.getPathSegments().get(1);
            boolean audio = kind.equals("audio");
            // Only images and audio are answered; other tables such as video give null here,
            // unlike MediaStore, which serves them.
            if (!audio && !kind.equals("images")) {
                return null;
            }
            List<File> files = new ArrayList<>();
            scan(Environment.getExternalStorageDirectory(), getContext().getExternalCacheDir(),
                    audio ? "audio/" : "image/", files);
            SQLiteDatabase db = SQLiteDatabase.create(null);
            try {
                db.execSQL("CREATE TABLE media (" + MediaStore.MediaColumns._ID + " INTEGER PRIMARY KEY,"
                        + TextUtils.join(",", audio ? AUDIO_COLUMNS : IMAGE_COLUMNS) + ")");
                for (File file : files) {
                    db.insert("media", null, row(file, audio));
                }
                Cursor c = db.query("media", projection, selection, selectionArgs, null, null, sortOrder);
                MatrixCursor result = new MatrixCursor(c.getColumnNames());
                while (c.moveToNext()) {
                    Object[] values = new Object[c.getColumnCount()];
                    for (int i = 0; i < values.length; i++) {
                        int type = c.getType(i);
                        values[i] = type == Cursor.FIELD_TYPE_INTEGER ? (Object) c.getLong(i)
                                : type == Cursor.FIELD_TYPE_NULL ? null : c.getString(i);
                    }
                    result.addRow(values);
                }
                c.close();
                return result;
            } finally {
                db.close();
            }
        }

        /**
         * Media files under dir, skipping the app's private cache as MediaStore does.
         */
        private static void scan(File dir, File skip, String mimePrefix, List<File> found) {
            File[] files = dir.listFiles();
            if (files == null) {
                return;
            }
            for (File file : files) {
                if (file.isDirectory()) {
                    if (!file.equals(skip)) {
                        scan(file, skip, mimePrefix, found);
                    }
                } else if (mimeType(file).startsWith(mimePrefix)) {
                    found.add(file);
                }
            }
        }

        private static String mimeType(File file) {
            String name = file.getName();
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
            return type == null ? "" : type;
        }

        private static ContentValues row(File file, boolean audio) {
            String name = file.getName();
            File folder = file.getParentFile();
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType(file));
            // DATE_ADDED here is the file's last-modified time in seconds, unlike MediaStore,
            // which records when the file was indexed.
            values.put(MediaStore.MediaColumns.DATE_ADDED, file.lastModified() / 1000);
            if (audio) {
                Map<String, String> tags = probe(file.getAbsolutePath());
                String title = tags.get("TAG:title");
                String artist = tags.get("TAG:artist");
                values.put(MediaStore.Audio.Media.TITLE, title != null ? title
                        : name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
                values.put(MediaStore.Audio.Media.DURATION, durationMs(tags));
                values.put(MediaStore.Audio.Media.ARTIST, artist != null ? artist : MediaStore.UNKNOWN_STRING);
            } else {
                values.put(MediaStore.Images.Media.BUCKET_ID,
                        folder.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
                values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, folder.getName());
            }
            return values;
        }

        /**
         * Gives null for every uri, unlike MediaStore, which reports the MIME type of the table or
         * item.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Stores nothing and returns null, unlike MediaStore, which adds a row and returns its
         * URI.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        /**
         * delete and update change nothing and return 0, unlike MediaStore, which acts on the
         * matching rows.
         */
        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}

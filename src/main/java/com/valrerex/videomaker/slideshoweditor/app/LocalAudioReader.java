package com.valrerex.videomaker.slideshoweditor.app;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.valrerex.videomaker.slideshoweditor.app.music.beans.Audio;
import com.valrerex.videomaker.slideshoweditor.app.music.beans.LocalAudio;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the device's audio files from MediaStore on the calling thread.
 */
public class LocalAudioReader {
    /**
     * Returns a LocalAudio for every audio file (no cover), or an empty list when the resolver
     * gives no cursor.
     */
    public List<Audio> readAudios(Context context) {
        List<Audio> audios = new ArrayList<>();
        String[] projection = new String[]{
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.ARTIST};
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Audio.Media.TITLE);
        if (cursor == null) {
            return audios;
        }
        try {
            while (cursor.moveToNext()) {
                audios.add(new LocalAudio(cursor.getString(0), cursor.getString(1), cursor.getInt(2),
                        cursor.getString(3), null));
            }
        } finally {
            cursor.close();
        }
        return audios;
    }
}

package com.valrerex.videomaker.slideshoweditor.app.music.beans;

import com.valrerex.videomaker.slideshoweditor.app.slide.VideoEditorApplication;

import java.io.File;

/**
 * An Audio read from a file on the device; its audio file has the type "type.local".
 */
public class LocalAudio extends Audio {
    public static final String TYPE_LOCAL = "type.local";
    /**
     * The bundled default track, copied from the asset of this name into the external cache.
     */
    private static final String TEMPLATE_FILE = "Custom.mp4";

    private int duration;

    public LocalAudio(String uri, String title, int duration, String author, String cover) {
        setAudioFile(new TypedData(TYPE_LOCAL, uri));
        setTitle(title);
        this.duration = duration;
        getAuthor().setDisplayName(author);
        setCover(cover);
    }

    public static boolean isLocal(Audio audio) {
        return audio != null && TYPE_LOCAL.equals(audio.getAudioFile().getType());
    }

    /**
     * True for the bundled default track; false for null.
     */
    public static boolean isTemplate(Audio audio) {
        if (!isLocal(audio)) {
            return false;
        }
        File template = new File(VideoEditorApplication.getAppContext().getExternalCacheDir(), TEMPLATE_FILE);
        return template.getAbsolutePath().equals(audio.getAudioFile().getUri());
    }
}

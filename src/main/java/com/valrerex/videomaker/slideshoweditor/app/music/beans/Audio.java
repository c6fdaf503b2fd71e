package com.valrerex.videomaker.slideshoweditor.app.music.beans;

import java.io.Serializable;

/**
 * A music track: its title, author and cover, the file it comes from, and the local path it is
 * played from.
 */
public class Audio implements Serializable {
    private String title;
    private Author author = new Author();
    private String cover;
    private TypedData audioFile;
    private String downloadPath;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Author getAuthor() {
        return author;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public TypedData getAudioFile() {
        return audioFile;
    }

    public void setAudioFile(TypedData audioFile) {
        this.audioFile = audioFile;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }
}

/*
 * Serializable value holding a video's file path, its Audio and a thumbnail path, plus a nested
 * ORMLite table row that stores videos keyed by file path. VideoRecord rows turn back into MyVideo
 * through extract.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.api.beans;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valrerex.videomaker.slideshoweditor.app.music.beans.Audio;

import java.io.Serializable;

public class MyVideo implements Serializable {
    private String videoFilePath;
    private Audio audio;
    private String thumbnail;

    public MyVideo(String videoFilePath, Audio audio) {
        this.videoFilePath = videoFilePath;
        this.audio = audio;
    }

    /**
     * Copies field references, so the copy and the source share the same Audio object.
     */
    public MyVideo(MyVideo video) {
        this.videoFilePath = video.videoFilePath;
        this.audio = video.audio;
        this.thumbnail = video.thumbnail;
    }

    public MyVideo() {
    }


    public Audio getAudio() {
        return audio;
    }

    public void setAudio(Audio audio) {
        this.audio = audio;
    }

    public String getVideoFilePath() {
        return videoFilePath;
    }

    public void setVideoFilePath(String videoFilePath) {
        this.videoFilePath = videoFilePath;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    @DatabaseTable(tableName = "videos")
    public static class VideoRecord {
        /**
         * Same string as the createTime column name below, so it can name that column in queries.
         */
        public static final String CREATE_TIME = "createTime";

        /**
         * The file path is the primary key, so a second record for the same path targets the
         * existing row.
         */
        @DatabaseField(id = true, columnName = "videoFilePath")
        private String videoFilePath;

        @DatabaseField(canBeNull = true, columnName = "audioJson")
        private String audioJson;

        @DatabaseField(canBeNull = false, columnName = "createTime")
        private long createTime;

        /**
         * ORMLite needs this no-argument constructor to instantiate rows when reading them.
         */
        VideoRecord() {
        }

        /**
         * Leaves createTime at 0 and audioJson null.
         */
        public VideoRecord(String videoFilePath) {
            this.videoFilePath = videoFilePath;
        }

        public VideoRecord(String videoFilePath, Audio audio) {
            this.videoFilePath = videoFilePath;
            this.audioJson = "";
            this.createTime = System.currentTimeMillis();
        }

        public String getVideoFilePath() {
            return videoFilePath;
        }

        /**
         * The result has an Audio only when audioJson is non-empty, and it has no thumbnail
         * because the row has no thumbnail column.
         */
        public MyVideo extract() {
            Audio audio = null;
            if (!TextUtils.isEmpty(audioJson)) {
                audio = new Audio();
            }
            return new MyVideo(videoFilePath, audio);
        }
    }
}

/*
 * Final pipeline step that stores a record of the video's path and audio in the database, then
 * reports success with the video unchanged.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.record.processor;

import com.valrerex.videomaker.slideshoweditor.app.music.beans.Audio;
import com.valrerex.videomaker.slideshoweditor.app.slide.api.beans.MyVideo;
import com.valrerex.videomaker.slideshoweditor.app.slide.dbaccess.DatabaseManager;
import com.valrerex.videomaker.slideshoweditor.app.slide.dbaccess.DbTask;

public class SaveRecordProcessor extends VideoProcessor {

    @Override
    public void process(MyVideo myVideo, String path) {
        super.process(myVideo, path);

        // Success is reported right after runTransaction returns; this step never passes an error
        // itself, so a thrown exception is left to the chain.
        DatabaseManager.getInstance().runTransaction(new SaveRecordAction(myVideo.getAudio(), myVideo.getVideoFilePath()));
        notifyCompleted(null, myVideo, path);
    }

    public static class SaveRecordAction implements DbTask {
        private final Audio audio;
        private final String videoPath;

        public SaveRecordAction(Audio audio, String videoPath) {
            this.audio = audio;
            this.videoPath = videoPath;
        }

        @Override
        public boolean execute(DatabaseManager manager) {
            // execute always returns true; a DAO failure shows up only as an exception.
            manager.getDao().createOrUpdate(new MyVideo.VideoRecord(videoPath, audio));
            return true;
        }
    }
}

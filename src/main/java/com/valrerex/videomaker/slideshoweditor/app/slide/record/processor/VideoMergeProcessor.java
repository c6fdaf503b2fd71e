/*
 * Pipeline step that muxes the audio file at path into the video, writing a new file named after
 * the video plus ".merge.mp4". Audio whose extension is not aac or mp4 is converted to m4a in the
 * audio cache first. Other audio is merged as is and converted only if the merge returns -1. On
 * success it passes on a copy of MyVideo pointing at the merged file, along with the possibly
 * converted audio path; other failures throw, and the chain reports them as errors.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.record.processor;

import android.text.TextUtils;

import com.valrerex.videomaker.slideshoweditor.app.slide.AppStorage;
import com.valrerex.videomaker.slideshoweditor.app.slide.api.beans.MyVideo;
import com.valrerex.videomaker.slideshoweditor.app.slide.background.VideoFileUtils;
import com.valrerex.videomaker.slideshoweditor.app.zenutilis.Logger;
import com.brilano.video.medialib.MediaApi;
import com.brilano.video.medialib.MediaInfo;

import java.io.File;

public class VideoMergeProcessor extends VideoProcessor {

    @Override
    public void process(MyVideo myVideo, String path) {
        super.process(myVideo, path);
        // With no audio file on disk, the step succeeds and passes the video on unmerged.
        if (!new File(path).exists()) {
            notifyCompleted(null, myVideo, path);
            return;
        }

        // true while the audio has not been converted yet
        boolean needConvert;

        if (needsAudioConversion(path)) {
            path = convertToMp4(myVideo.getVideoFilePath(), path);
            needConvert = false;
        } else {
            needConvert = true;
        }

        // e.g. "rec.mp4" gives "rec.mp4.merge.mp4"; any leftover output from an earlier run is
        // deleted first.
        String outputPath = myVideo.getVideoFilePath() + ".merge.mp4";
        VideoFileUtils.deleteIfExists(outputPath);
        int rs;
        // Runs at most twice: one plain merge, then one more after a single conversion retry.
        while (true) {
            rs = new MediaApi().mergeVideo(myVideo.getVideoFilePath(), path, outputPath);
            Logger.infoFormat("VideoMergeProcessor processVideo %d", rs);

            if (rs == 0) {
                MyVideo newMyVideo = new MyVideo(myVideo);
                newMyVideo.setVideoFilePath(outputPath);
                notifyCompleted(null, newMyVideo, path);
                return;
            }
            if (needConvert && rs == -1) {
                path = convertToMp4(myVideo.getVideoFilePath(), path);
                needConvert = false;
            } else {
                throw new RuntimeException("merge video failed. " + rs);
            }
        }
    }

    /**
     * Only the text after the last dot counts, ignoring case: "song.MP3" needs conversion,
     * "track.AAC" does not, and "noext" or "file." (empty extension) does.
     */
    private static boolean needsAudioConversion(String path) {
        boolean needConvert = true;
        int pos = path.lastIndexOf('.');
        if (pos != -1) {
            String ext = path.substring(pos + 1);
            if (!TextUtils.isEmpty(ext)) {
                ext = ext.toLowerCase();
                if ("aac".equals(ext) || "mp4".equals(ext)) {
                    needConvert = false;
                }
            }
        }
        return needConvert;
    }

    private static String convertToMp4(String videoPath, String audioPath) {
        String encodedAudioName = new File(audioPath).getName();
        // The cache file keeps the full audio name, e.g. "song.mp3" becomes "song.mp3.m4a".
        File output = new File(AppStorage.getAudioCachePath(), encodedAudioName + ".m4a");
        String mp4Path = output.getAbsolutePath();
        double duration = 0;
        MediaInfo info = new MediaApi().getMediaInfo(videoPath);
        if (info != null) {
            duration = info.getVideoDuration();
        }
        // e.g. a duration of 12.5 becomes 13.5; an unknown or zero duration is passed to toMP4 as
        // -1.
        if (duration > 0) {
            duration = duration + 1; // extend past the video duration
        } else {
            duration = -1;
        }
        int rs = new MediaApi().toMP4(audioPath, mp4Path, duration);
        Logger.infoFormat("AudioConverterProcessor processVideo %d", rs);
        if (rs != 0) {
            throw new RuntimeException("audio convert to mp4 failed. " + rs);
        }
        return mp4Path;
    }
}

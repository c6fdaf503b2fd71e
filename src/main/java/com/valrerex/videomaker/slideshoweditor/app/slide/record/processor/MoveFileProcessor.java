/*
 * Pipeline step that moves the finished video into the default storage directory under an .mp4
 * name that does not clash with existing files. It tries a rename first and falls back to a copy,
 * then passes on a copy of the MyVideo with the new path, leaving the audio path unchanged.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.record.processor;

import com.valrerex.videomaker.slideshoweditor.app.slide.AppStorage;
import com.valrerex.videomaker.slideshoweditor.app.slide.api.beans.MyVideo;
import com.valrerex.videomaker.slideshoweditor.app.zenutilis.FileUtils;
import com.valrerex.videomaker.slideshoweditor.app.zenutilis.Logger;

import java.io.File;

public class MoveFileProcessor extends VideoProcessor {


    @Override
    public void process(MyVideo myVideo, String path) {
        super.process(myVideo, path);

        File storageDir = AppStorage.getDefaultStorageDir();
        // The name is cut at its first dot, e.g. merge output "rec.mp4.merge.mp4" becomes "rec".
        String videoFileName = stripExtension(new File(myVideo.getVideoFilePath()).getName());
        File newVideoFile = uniqueFile(storageDir, videoFileName, new File(storageDir, videoFileName + ".mp4"));

        // renameTo can return false, for example when the source and target are on different file
        // systems, so a copy is tried next.
        if (new File(myVideo.getVideoFilePath()).renameTo(newVideoFile)) {
            Logger.verbose("MoveVideoFileProcessor rename file successful.");
            notifyWithPath(myVideo, path, newVideoFile.getAbsolutePath());
            return;
        }
        Logger.verbose("MoveVideoFileProcessor rename file failed, try to copy file.");
        String targetPath = newVideoFile.getAbsolutePath();
        // After a copy the source file stays where it was; only the new path is passed on.
        copyFile(myVideo.getVideoFilePath(), targetPath);
        notifyWithPath(myVideo, path, targetPath);
    }

    /**
     * Returns candidate if it is free, otherwise the first free baseName-N.mp4 counting up from 1,
     * e.g. with rec.mp4 and rec-1.mp4 present it returns rec-2.mp4; the loop has no upper bound.
     */
    private static File uniqueFile(File dir, String baseName, File candidate) {
        if (candidate.exists()) {
            for (int suffix = 1; ; suffix++) {
                candidate = new File(dir, baseName + "-" + suffix + ".mp4");
                if (!candidate.exists()) {
                    break;
                }
            }
        }
        return candidate;
    }

    private void notifyWithPath(MyVideo myVideo, String path, String videoPath) {
        MyVideo newVideo = new MyVideo(myVideo);
        newVideo.setVideoFilePath(videoPath);
        notifyCompleted(null, newVideo, path);
    }

    private static String stripExtension(String fileName) {
        int end = fileName.indexOf('.');
        if (end != -1) {
            return fileName.substring(0, end);
        }
        return fileName;
    }

    /**
     * Success is judged only by the target existing; the thrown exception is caught by the chain's
     * runNext and reported as a failed step.
     */
    private static void copyFile(String from, String to) {
        File targetFile = new File(to);
        FileUtils.copyFile(new File(from), targetFile);
        if (!targetFile.exists()) {
            throw new RuntimeException("copy file failed.");
        }
    }
}

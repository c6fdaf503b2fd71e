/*
 * Wraps an AudioDownloadTask for one Audio and turns the task's completion or error into a single
 * DownloadListener callback. download builds and starts the task and returns its target path at
 * once; cancel stops a task that is still pending. A listener must be set before the task ends,
 * since notifyListener calls it without a null check.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.record;

import com.valrerex.videomaker.slideshoweditor.app.music.beans.Audio;
import com.valrerex.videomaker.slideshoweditor.app.slide.download.AudioDownloadTask;

public class AudioDownloader {
    private DownloadListener listener;
    private Audio audio;
    private AudioDownloadTask task;

    public AudioDownloader(Audio audio) {
        this.audio = audio;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public String download() {
        task = AudioDownloadTask.Builder.fromAudio(audio)
                .setListener(new DownloadStateListener())
                .build();
        // The path is read before the task starts so the caller knows where the file will land.
        String filePath = task.getPath();
        task.onStart();
        return filePath;
    }

    public void cancel() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    private void notifyListener(boolean succeeded, Audio audio, String path) {
        listener.onDownloadFinished(succeeded, audio, path);
    }

    public interface DownloadListener {
        public void onDownloadFinished(boolean succeeded, Audio audio, String path);
    }

    class DownloadStateListener extends AudioDownloadTask.DefaultDownloadListener {
        @Override
        public void onError() {
            super.onError();
            // Cleared before notifying, so a cancel made from inside the callback does nothing.
            task = null;
            notifyListener(false, audio, null);
        }

        @Override
        public void onComplete() {
            super.onComplete();
            // Read before task is cleared, since the field is the only reference to the finished
            // task.
            String path = task.getPath();
            task = null;
            notifyListener(true, audio, path);
        }
    }

}

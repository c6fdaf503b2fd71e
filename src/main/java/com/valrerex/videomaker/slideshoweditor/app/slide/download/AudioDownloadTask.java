/*
 * Downloads an audio file to a local path and delivers progress, completion, failure and cancel
 * events to the caller's listener. Delivery happens on the thread whose looper was current when
 * the task was made, or on the main thread if it had none. The base DownloadTask reports to a
 * bridge, which posts each event to that handler. Each posted event checks the cancelled flag when
 * it runs, so after cancel() the caller hears nothing more, even for events queued earlier.
 * Builder checks the url and destination and computes the output path before it constructs the
 * task.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valrerex.videomaker.slideshoweditor.app.music.beans.Audio;
import com.valrerex.videomaker.slideshoweditor.app.slide.AppStorage;

import java.io.File;

public class AudioDownloadTask extends com.valrerex.videomaker.slideshoweditor.app.slide.download.DownloadTask {

    /**
     * Set by the builder; validate returns it unchanged.
     */
    private final boolean overwrite;
    private Handler handler;
    /**
     * Read on the handler thread when each posted event runs, so the check happens at delivery
     * time rather than when the event was posted.
     */
    private boolean cancelled;
    private DownloadListener callerListener;

    protected AudioDownloadTask(String url, boolean overwrite, String path, DownloadListener listener) {
        setUrl(url);
        setPath(path);
        this.overwrite = overwrite;
        this.callerListener = listener;

        // A thread without a looper cannot host a Handler, so the main looper is used in that
        // case.
        Looper looper = Looper.myLooper();
        if (looper == null) {
            looper = Looper.getMainLooper();
        }

        this.handler = new Handler(looper);
        // The base listener is always this bridge; the caller's listener is kept apart in
        // callerListener.
        setupListener();
    }

    @Override
    public void cancel() {
        // The flag is set before the base cancel, so any event the base raises during cancellation
        // is already suppressed when its runnable runs.
        this.cancelled = true;
        super.cancel();
    }

    private void setupListener() {
        setListener(new DownloadListenerBridge(this));
    }

    @Override
    protected boolean validate(File file) {
        // The file itself is not inspected; the result is the overwrite flag given when the task
        // was built.
        return this.overwrite;
    }

    public static class Builder {
        private String url;
        private String filePath;
        private String directory;
        private String fileName;
        private boolean overwrite;
        private DownloadListener listener;

        public static Builder fromAudio(Audio audio) {
            return null;
        }

        /**
         * If the audio cache path is /data/audio and hashing the download path gives abc, the
         * result is /data/audio/abc.aac; the AppStorage instance fetched first is not kept.
         */
        protected static String buildOutputPath(Audio audio, Context context) {
            AppStorage.getInstance(context);
            String directory = AppStorage.getAudioCachePath();
            // Each audio maps to the file named by hashing its download path.
            return directory + File.separator + AppStorage.getHashedName(audio.getDownloadPath()) + ".aac";
        }

        public Builder setOverwrite(boolean overwrite) {
            this.overwrite = overwrite;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder setListener(DownloadListener listener) {
            this.listener = listener;
            return this;
        }

        public AudioDownloadTask build() {
            // A url is required, plus either a full filePath or a directory to build one in;
            // otherwise build throws.
            if (TextUtils.isEmpty(this.url) || (TextUtils.isEmpty(this.filePath) && TextUtils.isEmpty(this.directory))) {
                throw new RuntimeException("Missing parameter.");
            }
            // Without a filePath, the path becomes directory/fileName, with fileName defaulting to
            // the hashed url: for directory /data/audio and a url hashing to abc, the path is
            // /data/audio/abc, with no extension added here.
            if (TextUtils.isEmpty(this.filePath)) {
                if (TextUtils.isEmpty(this.fileName)) {
                    this.fileName = AppStorage.getHashedName(this.url);
                }
                this.filePath = new File(new File(this.directory), this.fileName).getAbsolutePath();
            }
            return new AudioDownloadTask(this.url, this.overwrite, this.filePath, this.listener);
        }
    }

    /**
     * Adds nothing to NoOpDownloadListener.
     */
    public static class DefaultDownloadListener extends NoOpDownloadListener {

    }

    /**
     * Empty implementations of every callback, so a caller overrides only the events it needs.
     */
    public static class NoOpDownloadListener implements DownloadListener {
        @Override
        public void onProgress(final int progress) {

        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onError() {

        }

        @Override
        public void onComplete() {

        }
    }

    /**
     * Listener installed on the base task; it calls nothing directly and instead posts one
     * runnable per event to the task's handler.
     */
    class DownloadListenerBridge implements DownloadListener {
        final AudioDownloadTask downloadTask;

        DownloadListenerBridge(AudioDownloadTask dlTask) {
            this.downloadTask = dlTask;
        }

        @Override
        public void onComplete() {
            this.downloadTask.handler.post(new CompleteRunnable(this));
        }

        @Override
        public void onCancel() {
            this.downloadTask.handler.post(new CancelRunnable(this));
        }

        @Override
        public void onError() {
            this.downloadTask.handler.post(new FailureRunnable(this));
        }

        @Override
        public void onProgress(final int progress) {
            // One runnable is posted per progress update, each carrying the value of that call.
            this.downloadTask.handler.post(new Runnable() {
                @Override
                public void run() {
                    // Once cancel() has been called, progress reaches callerListener no more.
                    if (!DownloadListenerBridge.this.downloadTask.cancelled) {
                        if (DownloadListenerBridge.this.downloadTask.callerListener != null) {
                            DownloadListenerBridge.this.downloadTask.callerListener.onProgress(progress);
                        }
                    }
                }
            });
        }

        class FailureRunnable implements Runnable {
            final DownloadListenerBridge bridge;

            FailureRunnable(DownloadListenerBridge bridge) {
                this.bridge = bridge;
            }

            @Override
            public void run() {
                // Errors, like the other events, are dropped when the task was cancelled or no
                // caller listener was given.
                if (!this.bridge.downloadTask.cancelled) {
                    if (this.bridge.downloadTask.callerListener != null) {
                        this.bridge.downloadTask.callerListener.onError();
                    }
                }
            }
        }

        class CancelRunnable implements Runnable {
            final DownloadListenerBridge bridge;

            CancelRunnable(DownloadListenerBridge bridge) {
                this.bridge = bridge;
            }

            @Override
            public void run() {
                // Cancel is forwarded only when cancel() was not called on this task, so
                // cancelling with cancel() sends no onCancel to callerListener.
                if (!this.bridge.downloadTask.cancelled) {
                    if (this.bridge.downloadTask.callerListener != null) {
                        this.bridge.downloadTask.callerListener.onCancel();
                    }
                }
            }
        }

        class CompleteRunnable implements Runnable {
            final DownloadListenerBridge bridge;

            CompleteRunnable(DownloadListenerBridge bridge) {
                this.bridge = bridge;
            }

            @Override
            public void run() {
                // Same checks as the other events; a completion queued before cancel() is
                // discarded when it runs.
                if (!this.bridge.downloadTask.cancelled) {
                    if (this.bridge.downloadTask.callerListener != null) {
                        this.bridge.downloadTask.callerListener.onComplete();
                    }
                }
            }
        }

    }


}

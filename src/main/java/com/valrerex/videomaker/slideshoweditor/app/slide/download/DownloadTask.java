/*
 * Base for file downloads: it holds the url, destination path, listener and a numeric state.
 * Subclasses override the hooks, validate for an existing file and cancel. Its private helpers
 * change the state and call the listener for failure and cancel. The fluent setters return this,
 * so calls can be chained.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.download;

import java.io.File;

public abstract class DownloadTask {

    private String path;
    private String url;
    private DownloadListener listener;
    private int state = 0;

    public DownloadTask setUrl(String url) {
        this.url = url;
        return this;
    }

    public DownloadTask setPath(String path) {
        this.path = path;
        return this;
    }

    public String getPath() {
        return path;
    }

    public DownloadTask setListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public void onStart() {

    }

    protected abstract boolean validate(File file);

    /**
     * Sets state 2 and calls onError when a listener is present.
     */
    private void fail() {
        state = 2;
        if (null != listener) {
            listener.onError();
        }
    }

    /**
     * Both files are deleted whatever the state. onCancel fires, and the state becomes 3, only
     * when the state was 1, so a repeat call raises no second onCancel.
     */
    private void deleteFiles(File targetFile, File tempFile) {
        targetFile.delete();
        tempFile.delete();

        if (state == 1) {
            state = 3;
            if (null != listener) {
                listener.onCancel();
            }
        }
    }

    public void cancel() {

    }

    public interface DownloadListener {
        void onProgress(int progress);

        void onCancel();

        void onError();

        void onComplete();
    }

    private interface ProgressListener {
        void onProgress(long bytesRead, long contentLength, boolean done);
    }
}

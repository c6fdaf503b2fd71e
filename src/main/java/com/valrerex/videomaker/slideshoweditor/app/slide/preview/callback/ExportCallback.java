package com.valrerex.videomaker.slideshoweditor.app.slide.preview.callback;

import com.valrerex.videomaker.slideshoweditor.app.slide.api.beans.MyVideo;

/**
 * Receives export progress. onProcessStart comes before any audio download or processing.
 */
public interface ExportCallback {
    /**
     * On failure success is false and myVideo is null.
     */
    void onVideoProcessed(boolean success, MyVideo myVideo);

    void onProcessStart();
}

/*
 * Reports recording progress, completion and errors back to the caller.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.photo.video.views;

public interface RecordCallback {
    int getPlayButtonVisibility();
    void onRecordFinished();
    void showError(String errMsg);
}

/*
 * Defines the screen side of photo recording that a presenter can call: it shows messages,
 * sets and reads the play button's visibility, sets the record progress, reads and selects photos
 * by index, starts and stops recording, and exposes the MockRecorderView and the
 * RecordProgressDialog.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.photo.video.views;

import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.mock.MockRecorderView;
import com.valrerex.videomaker.slideshoweditor.app.slide.photo.pickphoto.beans.Photo;
import com.valrerex.videomaker.slideshoweditor.app.slide.photo.video.widgets.RecordProgressDialog;

public interface PhotoRecordView {
    void showMessage(String msg);
    void setPlayButtonVisibility(int visibility);
    void setRecordProgress(int progress);
    Photo getPhoto(int index);
    void selectPhoto(int index);
    MockRecorderView getRecorderView();
    int getPlayButtonVisibility();
    void startRecording();
    void stopRecording();
    RecordProgressDialog getProgressDialog();
}

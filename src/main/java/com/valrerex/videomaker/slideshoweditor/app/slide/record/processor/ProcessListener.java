/*
 * Callback from a pipeline step: e is null on success, and myVideo and audioPath carry that step's
 * output.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.record.processor;

import com.valrerex.videomaker.slideshoweditor.app.slide.api.beans.MyVideo;

public interface ProcessListener {
    void onProcessCompleted(VideoProcessor videoProcessor, Exception e, MyVideo myVideo, String audioPath);

}

/*
 * Base class for pipeline steps: process stores its inputs in video and path, and a subclass
 * reports its result through notifyCompleted to the one ProcessListener set on it.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.record.processor;

import com.valrerex.videomaker.slideshoweditor.Ultility;
import com.valrerex.videomaker.slideshoweditor.app.slide.api.beans.MyVideo;

public abstract class VideoProcessor {
    private ProcessListener listener;
    protected MyVideo video;
    protected String path;

    public void setListener(ProcessListener listener) {
        this.listener = listener;
    }

    /**
     * Subclasses call this first so the fields hold the current input.
     */
    public void process(MyVideo myVideo, String path) {
        video = myVideo;
        this.path = path;
    }

    /**
     * With no listener set the result is dropped; the listener receives this processor as the
     * source.
     */
    protected void notifyCompleted(Exception e, MyVideo myVideo, String path) {
        Ultility.log("notifyCompleted ....");
        if (listener != null) {
            Ultility.log("listener is not null in function notifyCompleted");
            listener.onProcessCompleted(this, e, myVideo, path);
        }
    }

}

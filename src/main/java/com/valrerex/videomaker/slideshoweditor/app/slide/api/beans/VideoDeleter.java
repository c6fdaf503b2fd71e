/*
 * Event-bus event that carries one MyVideo, captured when the event is constructed.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.api.beans;

import com.valrerex.videomaker.slideshoweditor.app.events.BaseEvent;

public class VideoDeleter extends BaseEvent {

    private MyVideo video;

    public VideoDeleter(MyVideo video) {
        this.video = video;
    }
}

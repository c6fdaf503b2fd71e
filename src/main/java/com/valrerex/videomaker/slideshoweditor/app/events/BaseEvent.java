package com.valrerex.videomaker.slideshoweditor.app.events;

/**
 * An event that posts itself on the Bus.
 */
public class BaseEvent {

    public void post() {
        Bus.post(this);
    }
}

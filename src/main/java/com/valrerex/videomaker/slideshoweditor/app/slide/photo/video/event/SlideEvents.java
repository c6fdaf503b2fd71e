/*
 * Event type with no members of its own; all of its behaviour comes from BaseEvent.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.photo.video.event;

import com.valrerex.videomaker.slideshoweditor.app.events.BaseEvent;

public class SlideEvents extends BaseEvent {
}

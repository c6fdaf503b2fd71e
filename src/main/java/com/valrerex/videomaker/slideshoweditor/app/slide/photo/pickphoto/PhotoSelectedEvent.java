/*
 * Carries a photo that was tapped while already selected, plus its folder key; only the photo has
 * a getter.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.photo.pickphoto;

import com.valrerex.videomaker.slideshoweditor.app.events.BaseEvent;
import com.valrerex.videomaker.slideshoweditor.app.slide.photo.pickphoto.beans.Photo;

public class PhotoSelectedEvent extends BaseEvent {

    private Photo photo;
    private String category;

    public PhotoSelectedEvent(Photo photo, String category) {
        this.photo = photo;
        this.category = category;
    }

    public Photo getPhoto() {
        return photo;
    }
}

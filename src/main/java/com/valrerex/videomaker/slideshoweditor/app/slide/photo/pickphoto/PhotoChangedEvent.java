/*
 * Carries a photo that was tapped while unselected, with its folder key, so CategoryPhotoFragment
 * can mark its cached copy as selected.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.photo.pickphoto;

import com.valrerex.videomaker.slideshoweditor.app.events.BaseEvent;
import com.valrerex.videomaker.slideshoweditor.app.slide.photo.pickphoto.beans.Photo;

public class PhotoChangedEvent extends BaseEvent {

    private Photo photo;
    private String category;

    public PhotoChangedEvent(Photo photo, String category) {
        this.photo = photo;
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public Photo getPhoto() {
        return photo;
    }
}

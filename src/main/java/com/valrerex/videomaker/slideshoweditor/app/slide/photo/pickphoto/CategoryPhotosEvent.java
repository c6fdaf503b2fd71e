/*
 * Carries one folder's photo list to PhotoListFragment; the list is stored as the reference it was
 * given, and it may be null.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.photo.pickphoto;

import com.valrerex.videomaker.slideshoweditor.app.events.BaseEvent;
import com.valrerex.videomaker.slideshoweditor.app.slide.photo.pickphoto.beans.Photo;

import java.util.List;

public class CategoryPhotosEvent extends BaseEvent {

    private List<Photo> photos;

    public CategoryPhotosEvent(List<Photo> photos) {
        this.photos = photos;
    }

    public List<Photo> getPhotos() {
        return photos;
    }
}

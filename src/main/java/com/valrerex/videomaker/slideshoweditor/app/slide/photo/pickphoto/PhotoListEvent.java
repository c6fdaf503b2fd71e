/*
 * Carries photos whose selected flag and order CategoryPhotoFragment copies onto its cached photos
 * before it re-posts the current folder.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.photo.pickphoto;

import com.valrerex.videomaker.slideshoweditor.app.events.BaseEvent;
import com.valrerex.videomaker.slideshoweditor.app.slide.photo.pickphoto.beans.Photo;

import java.util.List;

public class PhotoListEvent extends BaseEvent {

    private List<Photo> photos;

    public PhotoListEvent(List<Photo> photos) {
        this.photos = photos;
    }

    public List<Photo> getPhotos() {
        return photos;
    }
}

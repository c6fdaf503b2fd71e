/*
 * Single-method callback that receives a list of Photo objects.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.photo.pickphoto.listener;

import com.valrerex.videomaker.slideshoweditor.app.slide.photo.pickphoto.beans.Photo;

import java.util.List;

public interface PhotosLoadedListener {

    void onPhotosLoaded(List<Photo> photos);
}

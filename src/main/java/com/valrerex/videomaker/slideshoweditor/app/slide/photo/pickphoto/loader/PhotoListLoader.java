/*
 * Runs the image MediaStore scan of PhotoLoader on a background thread and hands the result to the
 * BaseListLoader base class. doLoad starts at most one LoadThread per instance, because the field
 * is never cleared here, so later doLoad calls start nothing.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.photo.pickphoto.loader;

import android.content.Context;

import com.valrerex.videomaker.slideshoweditor.app.slide.photo.pickphoto.beans.Photo;
import com.valrerex.videomaker.slideshoweditor.app.videos.async.task.BaseListLoader;

import java.util.List;

public class PhotoListLoader extends BaseListLoader<Photo> {
    private Context context;
    private LoadThread loadThread;

    public PhotoListLoader(Context context) {
        this.context = context;
    }

    @Override
    protected void doLoad() {
        if (loadThread == null) {
            loadThread = new LoadThread(this);
            loadThread.start();
        }
    }

    class LoadThread extends Thread {
        final PhotoListLoader owner;

        LoadThread(PhotoListLoader owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            PhotoLoader photoLoader = new PhotoLoader();
            List<Photo> photos = photoLoader.loadPhotos(owner.context);
            // Both calls run on this background thread. Loading is switched off before the list is
            // delivered.
            owner.disableLoading();
            owner.onLoaded(photos);
        }
    }
}

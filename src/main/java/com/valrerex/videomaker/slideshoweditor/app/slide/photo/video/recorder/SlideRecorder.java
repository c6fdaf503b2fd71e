/*
 * Binds the bitmap-source factory to the application instance and a fixed video duration. It
 * exposes the inherited source creation through a per-path lookup.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.photo.video.recorder;

import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.BitmapProvider;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.decode.BitmapSourceFactory;
import com.valrerex.videomaker.slideshoweditor.app.slide.VideoEditorApplication;

public class SlideRecorder extends BitmapSourceFactory {

    public SlideRecorder(int videoDuration) {
        // The context comes from VideoEditorApplication.getInstance(), so that instance must exist
        // before any recorder is built.
        super(VideoEditorApplication.getInstance(), videoDuration);
    }

    /**
     * Find the image source of an asset
     */
    public BitmapProvider findRecorder(String path) {
        // Delegates straight to the inherited createSource and returns its result unchanged,
        // including for a path it cannot handle.
        return createSource(path);
    }
}

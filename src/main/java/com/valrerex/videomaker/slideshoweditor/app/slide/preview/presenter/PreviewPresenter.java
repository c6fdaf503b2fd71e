/*
 * Contract for exporting a previewed video: prepare sets a preference, processAudio starts the
 * export and release cancels pending work.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.preview.presenter;

import com.valrerex.videomaker.slideshoweditor.app.music.beans.Audio;
import com.valrerex.videomaker.slideshoweditor.app.slide.api.beans.MyVideo;

public interface PreviewPresenter {
    void release();

    void processAudio(Audio audio, MyVideo myVideo);

    void prepare();
}

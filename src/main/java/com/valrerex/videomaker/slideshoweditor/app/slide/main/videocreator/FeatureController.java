/*
 * Declares hooks to attach to an Activity, switch a feature off or on, and release it.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.main.videocreator;

import android.app.Activity;

public interface FeatureController {

    void disableFeature();

    void attach(Activity activity);

    void enableFeature();

    void release();
}

package com.valrerex.videomaker.slideshoweditor.app.slide.main.videocreator;

import android.app.Activity;

import com.common.core.settings.SettingValue;
import com.valrerex.videomaker.slideshoweditor.app.slide.main.SlideHelper;
import com.valrerex.videomaker.slideshoweditor.app.slide.preference.AppPreferences;

public class FeatureControllerImpl implements FeatureController {

    private SlideHelper helper = new SlideHelper();

    @Override
    public void disableFeature() {
        // Only clears the first-opened flag; it never sets it back to true.
        SettingValue appFirstOpened = new AppPreferences().getAppFirstOpened();
        if (appFirstOpened.isEnabled()) {
            appFirstOpened.setEnabled(false);
        }
    }

    @Override
    public void enableFeature() {
        // Only sets the pick-up flag; the check skips a write when it is already on, and nothing
        // here clears it.
        SettingValue pickUpSettingValue = new AppPreferences().getPickUpClicked();
        if (!pickUpSettingValue.isEnabled()) {
            pickUpSettingValue.setEnabled(true);
        }
    }

    @Override
    public void release() {
        // Passes through to the same helper that attach received, so call attach before release on
        // one instance.
        helper.release();
    }

    @Override
    public void attach(Activity activity) {
        helper.attach(activity);
    }

}

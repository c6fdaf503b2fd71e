/*
 * Implements the controller by changing stored preference flags and delegating to one SlideHelper,
 * which attach and release share. disableFeature clears the first-opened flag and enableFeature
 * sets the pick-up-clicked flag. attach asks the helper to check and show for the given activity,
 * and release increments the helper's launch count.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.main.videocreator;

import android.app.Activity;

import com.valrerex.videomaker.slideshoweditor.app.slide.main.SlideHelper;
import com.valrerex.videomaker.slideshoweditor.app.slide.preference.AppPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefField;

public class FeatureControllerImpl implements FeatureController {

    private SlideHelper helper = new SlideHelper();

    @Override
    public void disableFeature() {
        BooleanPrefField appFirstOpened = new AppPreferences().getAppFirstOpened();
        // Writes only when the value would change, so repeated calls leave the stored value as it
        // is.
        if (appFirstOpened.get()) {
            appFirstOpened.put(false);
        }
    }

    @Override
    public void enableFeature() {
        BooleanPrefField pickUpSettingValue = new AppPreferences().getPickUpClicked();
        if (!pickUpSettingValue.get()) {
            pickUpSettingValue.put(true);
        }
    }

    @Override
    public void release() {
        helper.incrementLaunchCount();
    }

    @Override
    public void attach(Activity activity) {
        helper.checkAndShow(activity);
    }

}

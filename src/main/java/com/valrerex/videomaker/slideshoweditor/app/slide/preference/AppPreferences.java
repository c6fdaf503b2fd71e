/*
 * Gives typed access to flags and a counter kept in the VideoEditorPreference shared preferences
 * file. Each getter returns a wrapper bound to one key and its default, and the value is read or
 * written through that wrapper.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.preference;

import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import com.valrerex.videomaker.slideshoweditor.app.slide.VideoEditorApplication;

public final class AppPreferences extends SharedPreferencesHelper {
    public AppPreferences() {
        // Mode 0 is MODE_PRIVATE; the application context must already be set when this is
        // constructed.
        super(VideoEditorApplication.getAppContext().getSharedPreferences("VideoEditorPreference", 0));
    }

    public BooleanPrefField getFaceFront() {
        // Defaults to true, as does isAppFirstOpened; the other flags default to false.
        return booleanField("isFaceFront", true);
    }

    public BooleanPrefField getEditVideoMusicClicked() {
        return booleanField("editVideoMusicClicked", false);
    }

    public BooleanPrefField getAutoShowShare() {
        return booleanField("autoShowShare", false);
    }

    public BooleanPrefField getAppFirstOpened() {
        return booleanField("isAppFirstOpened", true);
    }

    public BooleanPrefField getPickUpClicked() {
        return booleanField("isPickUpClicked", false);
    }

    public BooleanPrefField getDeleteClicked() {
        return booleanField("isDeleteClicked", false);
    }

    public BooleanPrefField getRatingShowed() {
        return booleanField("isRatingShowed", false);
    }

    public LongPrefField getOpenAppCount() {
        // A long counter that starts at 0.
        return longField("openAppCount", 0);
    }

    public BooleanPrefField getUnlockEffect() {
        return booleanField("unlockEffect", false);
    }
}

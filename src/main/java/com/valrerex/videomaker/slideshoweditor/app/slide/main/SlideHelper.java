/*
 * Decides whether to show a one-time rating prompt and tracks app launches in AppPreferences.
 * incrementLaunchCount bumps a stored counter. checkAndShow calls showPrompt only when every gate
 * passes, and showPrompt records that the prompt was shown so the gate stays closed afterwards.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.main;

import android.app.Activity;
import android.os.Build;

import com.valrerex.videomaker.slideshoweditor.app.slide.SessionManager;
import com.valrerex.videomaker.slideshoweditor.app.slide.preference.AppPreferences;
import com.valrerex.videomaker.slideshoweditor.app.slide.utils.PlaceholderUtils;

import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.LongPrefField;

public class SlideHelper {
    Activity activity;

    public void checkAndShow(final Activity context) {
        this.activity = context;
        if (shouldShowPrompt()) {
            showPrompt();
        }
    }

    /**
     * All four conditions must hold: the prompt has not been shown yet, more than one launch is
     * recorded (a count of 2 passes, 1 does not), the SessionManager flag is on, and the API level
     * is 21 or higher. hasRated runs first, so the other checks are skipped once the flag is set.
     */
    private boolean shouldShowPrompt() {
        return !hasRated() && new AppPreferences().getOpenAppCount().get() > 1
                && SessionManager.getInstance().isEnabled() && isLollipopOrLater();
    }

    private boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public void incrementLaunchCount() {
        AppPreferences prefs = new AppPreferences();
        LongPrefField openAppCount = prefs.getOpenAppCount();
        // Starting from a stored count of 1 this writes 2, which is the first value
        // shouldShowPrompt accepts.
        long countLaunches = openAppCount.get();
        openAppCount.put(countLaunches + 1);
    }

    private boolean hasRated() {
        AppPreferences prefs = new AppPreferences();
        BooleanPrefField ratingShowd = prefs.getRatingShowed();
        return ratingShowd.get();
    }

    private void showPrompt() {
        PlaceholderUtils.warmUp();
        AppPreferences prefs = new AppPreferences();
        BooleanPrefField ratingShowed = prefs.getRatingShowed();
        boolean showRate = ratingShowed.get();
        // Setting this flag makes hasRated return true, so checkAndShow does not prompt again.
        if (!showRate) {
            ratingShowed.put(true);
        }
    }
}

/*
 * Sets only the label, icon and package name; sending the video and checking for the installed app
 * come unchanged from ShareTarget.
 */
package com.valrerex.videomaker.slideshoweditor.app.share.ext;

import android.app.Activity;

import com.valrerex.videomaker.slideshoweditor.R;

public class YouTubeTarget extends ShareTarget {

    public YouTubeTarget(Activity activity) {
        super(activity);
        configure();
    }

    private void configure() {
        nameRes = R.string.share_youtube;
        iconRes = R.mipmap.share_youtube;
        packageName = "com.google.android.youtube";
    }
}

/*
 * Share target that only sets its label, icon and package; sharing and the install check come from
 * ShareTarget's package-bound send intent.
 */
package com.valrerex.videomaker.slideshoweditor.app.share.ext;

import android.app.Activity;

import com.valrerex.videomaker.slideshoweditor.R;

public class InstagramTarget extends ShareTarget {

    public InstagramTarget(Activity activity) {
        super(activity);
        configure();
    }

    private void configure() {
        nameRes = R.string.share_instagram;
        iconRes = R.mipmap.share_instagram;
        packageName = "com.instagram.android";
    }
}

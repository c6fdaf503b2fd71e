/*
 * Share target that sets only its label, icon and package name; the inherited share and
 * isInstalled do the rest through that package.
 */
package com.valrerex.videomaker.slideshoweditor.app.share.ext;

import android.app.Activity;

import com.valrerex.videomaker.slideshoweditor.R;

public class WhatsAppTarget extends ShareTarget {

    public WhatsAppTarget(Activity activity) {
        super(activity);
        configure();
    }

    private void configure() {
        nameRes = R.string.share_whatsapp;
        iconRes = R.mipmap.share_whatsapp;
        packageName = "com.whatsapp";
    }
}

/*
 * Builds the list of share targets shown to the user and forwards a chosen target's share call.
 * Each app-specific target is kept only when its package is installed, in a fixed order, and the
 * chooser target is always added last.
 */
package com.valrerex.videomaker.slideshoweditor.app.share.ext;

import android.app.Activity;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareTargetProvider {

    public ShareTargetProvider() {

    }

    public List<ShareTarget> getShareTargets(Activity activity) {
        List<ShareTarget> shareTargets = new ArrayList<>();
        ShareTarget facebook = new FacebookTarget(activity);
        if (facebook.isInstalled()) {
            shareTargets.add(facebook);
        }

        ShareTarget messenger = new MessengerTarget(activity);
        if (messenger.isInstalled()) {
            shareTargets.add(messenger);
        }

        ShareTarget instagram = new InstagramTarget(activity);
        if (instagram.isInstalled()) {
            shareTargets.add(instagram);
        }

        ShareTarget whatsapp = new WhatsAppTarget(activity);
        if (whatsapp.isInstalled()) {
            shareTargets.add(whatsapp);
        }

        ShareTarget youtube = new YouTubeTarget(activity);
        if (youtube.isInstalled()) {
            shareTargets.add(youtube);
        }

        // Added without a check, so the list always holds at least this entry; for example, with
        // only WhatsApp installed the result is WhatsApp, then the chooser.
        shareTargets.add(new ChooserTarget(activity));

        return shareTargets;
    }

    public void shareTo(ShareTarget target, String videoPath) {
        // A null target or an empty path makes this a no-op.
        if (target != null && !TextUtils.isEmpty(videoPath)) {
            target.share(videoPath);
        }
    }
}

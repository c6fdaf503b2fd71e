package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.ShareVideoContent;

/**
 * Stand-in for the Facebook share SDK's dialog (not served here: the SDK needs a sign-in
 * service). Hands the video to the Facebook app with an ACTION_SEND intent.
 */
public final class ShareDialog {

    private ShareDialog() {
    }

    public static void show(Activity activity, ShareVideoContent content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, content.getVideo().getLocalUrl());
        intent.setPackage("com.facebook.katana");
        activity.startActivity(intent);
    }
}

/*
 * Target that sends the video through MessengerUtils instead of a plain send intent, while the
 * install check is inherited and uses the package set below.
 */
package com.valrerex.videomaker.slideshoweditor.app.share.ext;

import android.app.Activity;
import android.net.Uri;

import com.facebook.messenger.MessengerUtils;
import com.facebook.messenger.ShareToMessengerParams;
import com.valrerex.videomaker.slideshoweditor.R;

import java.io.File;

public class MessengerTarget extends ShareTarget {

    public MessengerTarget(Activity activity) {
        super(activity);
        configure();
    }

    private void configure() {
        nameRes = R.string.share_messenger_name;
        iconRes = R.mipmap.share_messenger;
        packageName = "com.facebook.orca";
    }

    @Override
    public void share(String path) {
        MessengerUtils.shareToMessenger(activity, 1, ShareToMessengerParams.newBuilder(Uri.fromFile(new File(path)), "video/*").build());
    }
}

/*
 * Shares the video through the Facebook SDK's share dialog, while the inherited isInstalled still
 * checks the package set below.
 */
package com.valrerex.videomaker.slideshoweditor.app.share.ext;

import android.app.Activity;
import android.net.Uri;

import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.valrerex.videomaker.slideshoweditor.R;

import java.io.File;

public class FacebookTarget extends ShareTarget {

    public FacebookTarget(Activity activity) {
        super(activity);
        configure();
    }

    private void configure() {
        nameRes = R.string.share_facebook_name;
        iconRes = R.mipmap.share_facebook;
        packageName = "com.facebook.katana";
    }

    @Override
    public void share(String path) {
        // The file URI becomes a ShareVideo, which is wrapped in ShareVideoContent for
        // ShareDialog.show; any exception along the way is caught and dropped, so the user gets no
        // message.
        try {
            ShareVideo video = new ShareVideo.Builder().setLocalUrl(Uri.fromFile(new File(path))).build();
            ShareVideoContent content = new ShareVideoContent.Builder().setVideo(video).build();
            ShareDialog.show(activity, content);
        } catch (Exception ignored) {}
    }
}

/*
 * Fallback target that offers the video to any app accepting video through the system chooser,
 * instead of one fixed package.
 */
package com.valrerex.videomaker.slideshoweditor.app.share.ext;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.valrerex.videomaker.slideshoweditor.R;

import java.io.File;

public class ChooserTarget extends ShareTarget {

    public ChooserTarget(Activity activity) {
        super(activity);
        configure();
    }

    private void configure() {
        nameRes = R.string.share_others;
        iconRes = R.mipmap.share_others;
        packageName = "OTHERS_PACKAGE_NAME";
    }

    @Override
    public void share(String path) {
        Uri uri = Uri.fromFile(new File(path));

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("video/*");
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
        sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // createChooser makes the system show a picker titled with the share_to string.
        activity.startActivity(Intent.createChooser(sharingIntent, activity.getResources().getString(R.string.share_to)));
    }

    /**
     * Always true, so this target counts as available; its packageName is never read, since both
     * share and isInstalled are overridden.
     */
    @Override
    public boolean isInstalled() {
        return true;
    }
}

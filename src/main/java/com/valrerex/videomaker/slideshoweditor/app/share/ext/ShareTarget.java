/*
 * Base for one share destination: a package name, an icon resource and a name resource, plus the
 * activity used to start intents and query packages. Subclasses set the three fields in their own
 * constructors after this one returns, and may replace share or isInstalled.
 */
package com.valrerex.videomaker.slideshoweditor.app.share.ext;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;

public abstract class ShareTarget {

    protected String packageName;
    protected int iconRes;
    protected int nameRes;

    protected Activity activity;

    public ShareTarget(Activity activity) {
        this.activity = activity;
    }

    public void share(String path) {
        Uri uri = Uri.fromFile(new File(path));

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("video/*");
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // Restricting the intent to packageName means only that app can receive it; if it cannot
        // be started, a toast is shown instead.
        sharingIntent.setPackage(packageName);
        sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            activity.startActivity(sharingIntent);
        } catch (Exception e) {
            Toast.makeText(activity, "Error, please install app to share", Toast.LENGTH_LONG).show();
        }
    }

    public boolean isInstalled() {
        boolean isInstalled;
        try {
            // getApplicationInfo throws when the package is absent, which becomes false here.
            activity.getPackageManager().getApplicationInfo(packageName, 0);
            isInstalled = true;
        } catch (Exception e) {
            isInstalled = false;
        }
        return isInstalled;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getNameRes() {
        return nameRes;
    }
}

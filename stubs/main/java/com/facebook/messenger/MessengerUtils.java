package com.facebook.messenger;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the Messenger SDK's entry point (not served here: the SDK needs a sign-in
 * service). Hands the content to the Messenger app with an ACTION_SEND intent.
 */
public final class MessengerUtils {

    private MessengerUtils() {
    }

    public static void shareToMessenger(Activity activity, int requestCode, ShareToMessengerParams params) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(params.mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, params.uri);
        intent.setPackage("com.facebook.orca");
        activity.startActivityForResult(intent, requestCode);
    }
}

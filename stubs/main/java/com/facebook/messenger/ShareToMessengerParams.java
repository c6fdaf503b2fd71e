package com.facebook.messenger;

import android.net.Uri;

/**
 * Stand-in for the Messenger SDK's share parameters (not served here: the SDK needs a sign-in
 * service). Holds the content Uri and its mime type for MessengerUtils.
 */
public final class ShareToMessengerParams {
    public final Uri uri;
    public final String mimeType;

    private ShareToMessengerParams(Uri uri, String mimeType) {
        this.uri = uri;
        this.mimeType = mimeType;
    }

    public static Builder newBuilder(Uri uri, String mimeType) {
        return new Builder(uri, mimeType);
    }

    public static final class Builder {
        private final Uri uri;
        private final String mimeType;

        Builder(Uri uri, String mimeType) {
            this.uri = uri;
            this.mimeType = mimeType;
        }

        public ShareToMessengerParams build() {
            return new ShareToMessengerParams(uri, mimeType);
        }
    }
}

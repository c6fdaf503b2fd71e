package com.facebook.share.model;

import android.net.Uri;

/**
 * Stand-in for the Facebook share SDK's video model (not served here: the SDK needs a sign-in
 * service). Holds the local video Uri that ShareDialog hands on.
 */
public final class ShareVideo {
    private final Uri localUrl;

    private ShareVideo(Builder builder) {
        this.localUrl = builder.localUrl;
    }

    public Uri getLocalUrl() {
        return localUrl;
    }

    public static final class Builder {
        private Uri localUrl;

        public Builder setLocalUrl(Uri localUrl) {
            this.localUrl = localUrl;
            return this;
        }

        public ShareVideo build() {
            return new ShareVideo(this);
        }
    }
}

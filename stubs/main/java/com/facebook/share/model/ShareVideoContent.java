package com.facebook.share.model;

/**
 * Stand-in for the Facebook share SDK's video content (not served here: the SDK needs a sign-in
 * service). Wraps the ShareVideo that ShareDialog hands on.
 */
public final class ShareVideoContent {
    private final ShareVideo video;

    private ShareVideoContent(Builder builder) {
        this.video = builder.video;
    }

    public ShareVideo getVideo() {
        return video;
    }

    public static final class Builder {
        private ShareVideo video;

        public Builder setVideo(ShareVideo video) {
            this.video = video;
            return this;
        }

        public ShareVideoContent build() {
            return new ShareVideoContent(this);
        }
    }
}

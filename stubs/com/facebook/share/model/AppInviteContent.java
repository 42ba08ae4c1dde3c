// Stand-in for com.facebook.share.model.AppInviteContent (Facebook SDK 4.x, not served here).
package com.facebook.share.model;

/**
 * Offers no getters for the URLs, unlike the SDK's getApplinkUrl and getPreviewImageUrl.
 */
public class AppInviteContent {
    private final String applinkUrl, previewImageUrl;

    AppInviteContent(Builder builder) {
        applinkUrl = builder.applinkUrl;
        previewImageUrl = builder.previewImageUrl;
    }

    public static class Builder {
        private String applinkUrl, previewImageUrl;

        public Builder setApplinkUrl(String applinkUrl) {
            this.applinkUrl = applinkUrl;
            return this;
        }

        public Builder setPreviewImageUrl(String previewImageUrl) {
            this.previewImageUrl = previewImageUrl;
            return this;
        }

        public AppInviteContent build() {
            return new AppInviteContent(this);
        }
    }
}

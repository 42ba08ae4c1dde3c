// Stand-in for com.facebook.share.model.SharePhoto (Facebook SDK 4.x, not served here).
package com.facebook.share.model;

import android.graphics.Bitmap;

/**
 * Has no getBitmap or getCaption, unlike the SDK class.
 */
public class SharePhoto {
    private final Bitmap bitmap;
    private final String caption;

    SharePhoto(Builder builder) {
        bitmap = builder.bitmap;
        caption = builder.caption;
    }

    public static class Builder {
        private Bitmap bitmap;
        private String caption;

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Builder setCaption(String caption) {
            this.caption = caption;
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(this);
        }
    }
}

// Stand-in for com.facebook.share.model.SharePhotoContent (Facebook SDK 4.x, not served here).
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no getPhotos, unlike the SDK class.
 */
public class SharePhotoContent {
    private final List<SharePhoto> photos;

    SharePhotoContent(List<SharePhoto> photos) {
        this.photos = photos;
    }

    public static class Builder {
        private final List<SharePhoto> photos = new ArrayList<SharePhoto>();

        public Builder addPhoto(SharePhoto photo) {
            photos.add(photo);
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(new ArrayList<SharePhoto>(photos));
        }
    }
}

// Stand-in for com.facebook.share.ShareApi (Facebook SDK 4.x, not served here): accepts the content; there is no feed to post it to.
package com.facebook.share;

import com.facebook.FacebookCallback;
import com.facebook.share.model.SharePhotoContent;

public class ShareApi {

    public static void share(SharePhotoContent shareContent, FacebookCallback<?> callback) {
    }
}

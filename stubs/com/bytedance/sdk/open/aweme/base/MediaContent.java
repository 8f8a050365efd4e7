/*
 * Stand-in for the Douyin open SDK (what it talks to is the Douyin app: sign-in and sharing):
 * the media of a share.
 */
package com.bytedance.sdk.open.aweme.base;

import android.os.Bundle;

public class MediaContent {
    public IMediaObject mMediaObject;

    public void serialize(Bundle bundle) {
        if (mMediaObject != null) {
            mMediaObject.serialize(bundle);
        }
    }
}

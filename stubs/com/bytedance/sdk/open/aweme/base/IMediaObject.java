/*
 * Stand-in for the Douyin open SDK (what it talks to is the Douyin app: sign-in and sharing):
 * the media of a share, written into the request for the Douyin app.
 */
package com.bytedance.sdk.open.aweme.base;

import android.os.Bundle;

public interface IMediaObject {
    void serialize(Bundle bundle);
}

/*
 * Stand-in for the Douyin open SDK (what it talks to is the Douyin app: sign-in and sharing):
 * mixed images and videos, as paths or content URIs.
 */
package com.bytedance.sdk.open.aweme.base;

import android.os.Bundle;

import java.util.ArrayList;

public class MixObject implements IMediaObject {
    public ArrayList<String> mMediaPaths;

    @Override
    public void serialize(Bundle bundle) {
        bundle.putStringArrayList("mediaPaths", mMediaPaths);
    }
}

/*
 * Stand-in for the Douyin open SDK (what it talks to is the Douyin app: sign-in and sharing):
 * image media, as paths or content URIs.
 */
package com.bytedance.sdk.open.aweme.base;

import android.os.Bundle;

import java.util.ArrayList;

public class ImageObject implements IMediaObject {
    public ArrayList<String> mImagePaths;

    @Override
    public void serialize(Bundle bundle) {
        bundle.putStringArrayList("imagePaths", mImagePaths);
    }
}

/*
 * Stand-in for the Kwai open SDK (what it talks to is the Kwai app: sharing):
 * the answer to a SinglePicturePublish request.
 */
package com.kwai.opensdk.sdk.model.postshare;

import com.kwai.opensdk.sdk.model.base.BaseResp;

public class SinglePicturePublish {

    public static class Resp extends BaseResp {
    }
}

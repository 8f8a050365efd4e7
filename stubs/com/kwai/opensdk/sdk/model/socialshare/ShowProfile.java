/*
 * Stand-in for the Kwai open SDK (what it talks to is the Kwai app: sharing):
 * the answer to a ShowProfile request.
 */
package com.kwai.opensdk.sdk.model.socialshare;

import com.kwai.opensdk.sdk.model.base.BaseResp;

public class ShowProfile {

    public static class Resp extends BaseResp {
    }
}

/*
 * Stand-in for the Kwai open SDK (what it talks to is the Kwai app: sharing):
 * receives the Kwai app's answers.
 */
package com.kwai.opensdk.sdk.openapi;

import com.kwai.opensdk.sdk.model.base.BaseResp;

public interface IKwaiAPIEventListener {
    void onRespResult(BaseResp baseResp);
}

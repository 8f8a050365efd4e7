/*
 * Stand-in for the Kwai open SDK (what it talks to is the Kwai app: sharing):
 * sharing a message to Kwai.
 */
package com.kwai.opensdk.sdk.model.socialshare;

import android.os.Bundle;

import com.kwai.opensdk.sdk.model.base.BaseReq;
import com.kwai.opensdk.sdk.model.base.BaseResp;

public class ShareMessage {

    public static class Req extends BaseReq {
        public KwaiMediaMessage message;

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            if (message != null) {
                bundle.putString("title", message.title);
                bundle.putString("description", message.description);
                bundle.putByteArray("thumbData", message.thumbData);
                if (message.mediaObject != null) {
                    message.mediaObject.serialize(bundle);
                }
            }
        }
    }

    public static class Resp extends BaseResp {
    }
}

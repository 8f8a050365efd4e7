/*
 * Stand-in for the Douyin open SDK (what it talks to is the Douyin app: sign-in and sharing):
 * sharing to a Douyin contact. Request type 5, answer type 6.
 */
package com.bytedance.sdk.open.douyin;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.douyin.model.ContactHtmlObject;

public class ShareToContact {

    public static class Request extends BaseReq {
        public String mClientKey;
        public String mState;
        public MediaContent mMediaContent;
        public ContactHtmlObject htmlObject;

        @Override
        public int getType() {
            return 5;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString("clientKey", mClientKey);
            bundle.putString("state", mState);
            if (mMediaContent != null) {
                mMediaContent.serialize(bundle);
            }
            bundle.putString("htmlObject", JSON.toJSONString(htmlObject));
        }
    }

    public static class Response extends BaseResp {
        public String mState;

        @Override
        public int getType() {
            return 6;
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            mState = bundle.getString("state");
        }
    }
}

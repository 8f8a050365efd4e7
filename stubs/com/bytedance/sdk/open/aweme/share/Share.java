/*
 * Stand-in for the Douyin open SDK (what it talks to is the Douyin app: sign-in and sharing):
 * sharing to Douyin. Request type 3, answer type 4.
 */
package com.bytedance.sdk.open.aweme.share;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.bytedance.sdk.open.aweme.base.AnchorObject;
import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.MicroAppInfo;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

import java.util.ArrayList;

public class Share {

    public static class Request extends BaseReq {
        public String mClientKey;
        public String mState;
        public MediaContent mMediaContent;
        public MicroAppInfo mMicroAppInfo;
        public AnchorObject mAnchorInfo;
        public ArrayList<String> mHashTagList;
        public boolean shareToPublish;

        @Override
        public int getType() {
            return 3;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString("clientKey", mClientKey);
            bundle.putString("state", mState);
            if (mMediaContent != null) {
                mMediaContent.serialize(bundle);
            }
            bundle.putString("microAppInfo", JSON.toJSONString(mMicroAppInfo));
            bundle.putString("anchorInfo", JSON.toJSONString(mAnchorInfo));
            bundle.putStringArrayList("hashtags", mHashTagList);
            bundle.putBoolean("shareToPublish", shareToPublish);
        }
    }

    public static class Response extends BaseResp {
        public String state;
        public int subErrorCode;

        @Override
        public int getType() {
            return 4;
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            state = bundle.getString("state");
            subErrorCode = bundle.getInt("subErrorCode");
        }
    }
}

/*
 * Stand-in for the Douyin open SDK (what it talks to is the Douyin app: sign-in and sharing):
 * opening Douyin's record page. Request type 7, answer type 8.
 */
package com.bytedance.sdk.open.douyin.model;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.bytedance.sdk.open.aweme.base.MicroAppInfo;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

import java.util.ArrayList;

public class OpenRecord {

    public static class Request extends BaseReq {
        public String mClientKey;
        public String mState;
        public int mTargetSceneType;
        public MicroAppInfo mMicroAppInfo;
        public ArrayList<String> mHashTagList;

        @Override
        public int getType() {
            return 7;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString("clientKey", mClientKey);
            bundle.putString("state", mState);
            bundle.putInt("targetSceneType", mTargetSceneType);
            bundle.putString("microAppInfo", JSON.toJSONString(mMicroAppInfo));
            bundle.putStringArrayList("hashtags", mHashTagList);
        }
    }

    public static class Response extends BaseResp {
        public String state;

        @Override
        public int getType() {
            return 8;
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            state = bundle.getString("state");
        }
    }
}

/*
 * Stand-in for the Douyin open SDK (what it talks to is the Douyin app: sign-in and sharing):
 * sign-in. Request type 1, answer type 2.
 */
package com.bytedance.sdk.open.aweme.authorize.model;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

public class Authorization {

    public static class Request extends BaseReq {
        public String clientKey;
        public String state;
        public String scope;
        public String redirectUri;
        public String optionalScope0;
        public String optionalScope1;
        public VerifyObject verifyObject;

        @Override
        public int getType() {
            return 1;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString("clientKey", clientKey);
            bundle.putString("state", state);
            bundle.putString("scope", scope);
            bundle.putString("redirectUri", redirectUri);
            bundle.putString("optionalScope0", optionalScope0);
            bundle.putString("optionalScope1", optionalScope1);
            bundle.putString("verifyObject", JSON.toJSONString(verifyObject));
        }
    }

    public static class Response extends BaseResp {
        public String authCode;
        public String state;
        public String grantedPermissions;

        @Override
        public int getType() {
            return 2;
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            authCode = bundle.getString("authCode");
            state = bundle.getString("state");
            grantedPermissions = bundle.getString("grantedPermissions");
        }
    }
}

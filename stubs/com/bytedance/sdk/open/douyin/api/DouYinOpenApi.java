/*
 * Stand-in for the Douyin open SDK (what it talks to is the Douyin app: sign-in and sharing).
 * A request goes to the Douyin app (com.ss.android.ugc.aweme) as an Intent for its package,
 * started from the Activity given to create, with the request's fields (BaseReq.toBundle) and
 * callerPackage; nothing is sent while the app is not installed. The app answers by opening
 * callerLocalEntry in callerPackage with an Intent whose extras carry the answer's type and fields
 * (BaseResp.fromBundle); handleIntent reads it into the response of that type. The checks are
 * true when the app is installed.
 */
package com.bytedance.sdk.open.douyin.api;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.ShareToContact;
import com.bytedance.sdk.open.douyin.model.OpenRecord;

public class DouYinOpenApi {

    private static final String DOUYIN_PACKAGE = "com.ss.android.ugc.aweme";

    private final Activity mActivity;

    public DouYinOpenApi(Activity activity) {
        mActivity = activity;
    }

    public boolean handleIntent(Intent intent, IApiEventHandler handler) {
        Bundle bundle = intent == null ? null : intent.getExtras();
        BaseResp resp = null;
        if (bundle != null) {
            switch (bundle.getInt("type")) {
                case 2: resp = new Authorization.Response(); break;
                case 4: resp = new Share.Response(); break;
                case 6: resp = new ShareToContact.Response(); break;
                case 8: resp = new OpenRecord.Response(); break;
            }
        }
        if (resp == null) {
            handler.onErrorIntent(intent);
            return false;
        }
        resp.fromBundle(bundle);
        handler.onResp(resp);
        return true;
    }

    public boolean authorize(Authorization.Request request) {
        return send(request);
    }

    public boolean share(Share.Request request) {
        return send(request);
    }

    public boolean shareToContacts(ShareToContact.Request request) {
        return send(request);
    }

    public boolean openRecordPage(OpenRecord.Request request) {
        return send(request);
    }

    private boolean send(BaseReq request) {
        if (!isAppInstalled()) {
            return false;
        }
        Bundle bundle = new Bundle();
        request.toBundle(bundle);
        bundle.putString("callerPackage", mActivity.getPackageName());
        mActivity.startActivity(new Intent().setPackage(DOUYIN_PACKAGE).putExtras(bundle));
        return true;
    }

    public boolean isAppInstalled() {
        try {
            mActivity.getPackageManager().getPackageInfo(DOUYIN_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isAppSupportAuthorization() {
        return isAppInstalled();
    }

    public boolean isAppSupportShare() {
        return isAppInstalled();
    }

    public boolean isAppSupportMixShare() {
        return isAppInstalled();
    }

    public boolean isAppSupportShareToContacts() {
        return isAppInstalled();
    }

    public boolean isSupportOpenRecordPage() {
        return isAppInstalled();
    }

    public boolean isAppSupportShareToPublish() {
        return isAppInstalled();
    }
}

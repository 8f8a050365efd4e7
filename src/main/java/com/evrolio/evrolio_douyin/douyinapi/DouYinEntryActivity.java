/*
 * Receives the Douyin SDK's result intent in an Android activity, hands it to the shared
 * DouYinManager with this activity as the event handler, and relays each response to the manager
 * callback chosen by its type code. Both the response path and the error path close the activity.
 */
package com.evrolio.evrolio_douyin.douyinapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.ShareToContact;
import com.bytedance.sdk.open.douyin.model.OpenRecord;
import com.evrolio.evrolio_douyin.DouYinManager;

public class DouYinEntryActivity extends Activity  implements IApiEventHandler {
    public final static String CallerLocalEntry = "com.evrolio.evrolio_douyin.douyinapi.DouYinEntryActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes this activity as the IApiEventHandler, so the parsed result is delivered to its
        // onResp or onErrorIntent.
        DouYinManager.getInstance().handleIntent(getIntent(), this);
    }

    @Override
    public void onErrorIntent(Intent errorIntent) {
        finish();
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // 2: 授权, 4: 分享, 6: 分享给联系人, 8: 拍摄
        if(baseResp.getType() == 2) {
            // Each cast relies on the type code matching the response subclass; a mismatch would
            // throw ClassCastException.
            DouYinManager.getInstance().onAuthCallback((Authorization.Response)baseResp);
        } else if(baseResp.getType() == 4) {
            DouYinManager.getInstance().onShareCallback((Share.Response)baseResp);
        } else if(baseResp.getType() == 6) {
            DouYinManager.getInstance().onContactCallback((ShareToContact.Response)baseResp);
        } else if(baseResp.getType() == 8) {
            DouYinManager.getInstance().onRecordCallback((OpenRecord.Response) baseResp);
        }
        // Runs for every type code, including ones not listed, so the activity never stays open
        // after a response.
        finish();
    }
}

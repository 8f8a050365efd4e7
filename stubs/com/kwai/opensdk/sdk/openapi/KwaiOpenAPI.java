/*
 * Stand-in for the Kwai open SDK (what it talks to is the Kwai app: sharing).
 * sendReq starts an Intent for the package of the first of the request's platforms whose app is
 * installed, with the request's fields (BaseReq.toBundle); with none installed nothing is sent.
 * The Kwai app's answer comes in through onResponse, which takes it in the app's place and hands
 * it to every listener that addKwaiAPIEventListerer registered.
 */
package com.kwai.opensdk.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.kwai.opensdk.sdk.model.base.BaseReq;
import com.kwai.opensdk.sdk.model.base.BaseResp;
import com.kwai.opensdk.sdk.model.base.OpenSdkConfig;
import com.kwai.opensdk.sdk.utils.KwaiPlatformUtil;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class KwaiOpenAPI implements IKwaiOpenAPI {

    private static final List<IKwaiAPIEventListener> sListeners = new CopyOnWriteArrayList<>();

    private final Context mContext;
    private final String mSessionId = UUID.randomUUID().toString();
    private OpenSdkConfig mConfig = new OpenSdkConfig.Builder().build();

    public KwaiOpenAPI(Context context) {
        mContext = context;
    }

    @Override
    public void setOpenSdkConfig(OpenSdkConfig config) {
        mConfig = config;
    }

    @Override
    public void addKwaiAPIEventListerer(IKwaiAPIEventListener listener) {
        sListeners.add(listener);
    }

    @Override
    public String getOpenAPISessionId() {
        return mSessionId;
    }

    @Override
    public boolean sendReq(BaseReq req, Activity activity) {
        List<String> installed = KwaiPlatformUtil.validateAppInstalled(mContext, req.getPlatformArray());
        if (installed.isEmpty()) {
            return false;
        }
        Bundle bundle = new Bundle();
        req.toBundle(bundle);
        Intent intent = new Intent().setPackage(KwaiPlatformUtil.getPackageName(installed.get(0))).putExtras(bundle);
        if (mConfig.setNewTaskFlag) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (mConfig.setClearTaskFlag) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        activity.startActivity(intent);
        return true;
    }

    /**
     * The Kwai app's answer.
     */
    public static void onResponse(BaseResp resp) {
        for (IKwaiAPIEventListener listener : sListeners) {
            listener.onRespResult(resp);
        }
    }
}

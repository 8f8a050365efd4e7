/*
 * Exposes Kuaishou open SDK sharing to uni-app JavaScript as a module. A JS call lazily builds and
 * configures the SDK client on first use, stores the JS callback in a field, and sends a share
 * request through the current activity. The SDK reports back through onRespResult, which picks the
 * stored callback by response class and returns the error code and message. imageToData turns a
 * png/jpg path or a Base64 string into thumbnail bytes, and isInstallApp answers whether either
 * listed app is present.
 */
package com.evrolio.evrolio_kssdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.kwai.opensdk.sdk.model.base.BaseResp;
import com.kwai.opensdk.sdk.model.base.OpenSdkConfig;
import com.kwai.opensdk.sdk.model.postshare.AICutMedias;
import com.kwai.opensdk.sdk.model.postshare.MultiMediaClip;
import com.kwai.opensdk.sdk.model.postshare.SinglePictureEdit;
import com.kwai.opensdk.sdk.model.postshare.SinglePicturePublish;
import com.kwai.opensdk.sdk.model.postshare.SingleVideoClip;
import com.kwai.opensdk.sdk.model.postshare.SingleVideoEdit;
import com.kwai.opensdk.sdk.model.postshare.SingleVideoPublish;
import com.kwai.opensdk.sdk.model.socialshare.KwaiMediaMessage;
import com.kwai.opensdk.sdk.model.socialshare.KwaiWebpageObject;
import com.kwai.opensdk.sdk.model.socialshare.ShareMessage;
import com.kwai.opensdk.sdk.model.socialshare.ShareMessageToBuddy;
import com.kwai.opensdk.sdk.model.socialshare.ShowProfile;
import com.kwai.opensdk.sdk.openapi.IKwaiAPIEventListener;
import com.kwai.opensdk.sdk.openapi.IKwaiOpenAPI;
import com.kwai.opensdk.sdk.openapi.KwaiOpenAPI;
import com.kwai.opensdk.sdk.utils.KwaiPlatformUtil;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.io.ByteArrayOutputStream;

public class onLoad extends UniModule implements IKwaiAPIEventListener {

    /**
     * Set by init; shareMessage checks it so the client is built once per module instance.
     */
    public boolean isInit = false;
    private IKwaiOpenAPI mKwaiOpenAPI;

    /**
     * One pending callback per request kind; onRespResult looks each up by response class, and a
     * null entry means that result is dropped.
     */
    private UniJSCallback mAICutMediasCallback;
    private UniJSCallback mClipMultiMediaCallback;
    private UniJSCallback mClipSingleVideoCallback;
    private UniJSCallback mEditPictureCallback;
    private UniJSCallback mEditSingleVideoCallback;
    private UniJSCallback mPublishPictureCallback;
    private UniJSCallback mPublishSingleVideoCallback;
    private UniJSCallback mShareMessageToBuddyCallback;
    private UniJSCallback mShowProfileCallback;

    public void init(){
        System.out.println("onLoad===========初始化开始===========com.myawa.myawa_kssdk");
        mKwaiOpenAPI = new KwaiOpenAPI(mUniSDKInstance.getContext());
        // Sends users to the app market when the app is missing or its version is unsupported,
        // starts it with new-task and clear-task flags, and hides the SDK's default loading view.
        OpenSdkConfig openSdkConfig = new OpenSdkConfig.Builder()
                .setGoToMargetAppNotInstall(true)
                .setGoToMargetAppVersionNotSupport(true)
                .setSetNewTaskFlag(true)
                .setSetClearTaskFlag(true)
                .setShowDefaultLoading(false)
                .build();
        mKwaiOpenAPI.setOpenSdkConfig(openSdkConfig);
        // Registers this module so SDK responses reach onRespResult; without it no JS callback
        // would fire.
        mKwaiOpenAPI.addKwaiAPIEventListerer(this);
        isInit = true;
        System.out.println("onLoad===========初始化结束===========com.myawa.myawa_kssdk");
    }

    //分享消息
    private UniJSCallback mShareMessageCallback;
    @UniJSMethod(uiThread = true)
    public void shareMessage(JSONObject options,UniJSCallback callback) {
        if(!this.isInit){
            this.init();
        }
        // Overwrites any earlier callback, so if two shares overlap only the latest caller hears a
        // result.
        mShareMessageCallback = callback;
        ShareMessage.Req req = new ShareMessage.Req();
        req.sessionId = mKwaiOpenAPI.getOpenAPISessionId();
        req.transaction = "sharemessage";
        // Targets both platform identifiers, the same pair isInstallApp checks.
        req.setPlatformArray(new String[] { "kwai_app", "nebula_app" });
        req.message = new KwaiMediaMessage();

        // With null options an empty media message is still sent.
        if (options != null) {
            // 标题
            if (options.containsKey("title")) {
                req.message.title = options.getString("title");
            }
            // 描述
            if (options.containsKey("description")) {
                req.message.description = options.getString("description");
            }
            // 缩略图：png/jpg 路径或 Base64
            if (options.containsKey("thumbData")) {
                // Gets null when thumbData is empty, or is a file that can't be decoded.
                req.message.thumbData = imageToData(options.getString("thumbData"));
            }
            // 网页链接
            if (options.containsKey("webpageUrl")) {
                // The webpage object is created only when webpageUrl is given; otherwise
                // mediaObject stays unset.
                req.message.mediaObject = new KwaiWebpageObject();
                ((KwaiWebpageObject) req.message.mediaObject).webpageUrl = options.getString("webpageUrl");
            }
        }
        // The context is cast to Activity, so this throws ClassCastException if the module's
        // context is not an activity.
        mKwaiOpenAPI.sendReq(req, (Activity) mUniSDKInstance.getContext());
        // Printed as soon as the request is sent, before the user has shared anything; the actual
        // outcome arrives in onRespResult.
        System.out.println("com.myawa.myawa_kssdk===========分享成功===========");
    }
    
    @UniJSMethod(uiThread = true)
    public void isInstallApp(UniJSCallback callback) {
        // True when at least one of the two listed apps is found; for example, only nebula_app
        // installed still gives true.
        boolean result = KwaiPlatformUtil.validateAppInstalled(mUniSDKInstance.getContext(),new String[]{ "kwai_app", "nebula_app" }).size()>0;
        // A null callback still runs the check but returns nothing to JS.
        if (callback != null) {
            callback.invoke(result);
        }
        System.out.println("isInstallApp"+result);
    }


    /**
     * 图片路径或 Base64 转字节数组
     * @param fileOrBase64
     * @return
     */
    public static byte[] imageToData(String fileOrBase64) {
        // Empty or null input gives null, leaving the thumbnail unset.
        if(TextUtils.isEmpty(fileOrBase64))
            return null;

        String lowerCaseStr = fileOrBase64.toLowerCase();
        // A png path is decoded and re-encoded as PNG (quality is ignored for this lossless
        // format), so the bytes are a fresh PNG stream rather than the raw file.
        if (lowerCaseStr.endsWith(".png")) {
            Bitmap bitmap = BitmapFactory.decodeFile(fileOrBase64);
            if (bitmap == null)
                return null;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            return baos.toByteArray();
        }
        else if(lowerCaseStr.endsWith(".jpg") || lowerCaseStr.endsWith(".jpeg")) {
            Bitmap bitmap = BitmapFactory.decodeFile(fileOrBase64);
            if (bitmap == null)
                return null;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            return baos.toByteArray();
        }
        // Anything without those extensions is taken as Base64; malformed text makes decode throw
        // IllegalArgumentException, which propagates out of shareMessage.
        return Base64.decode(fileOrBase64, Base64.DEFAULT);
    }

    private void onCallback(int code,String msg,UniJSCallback callback){
        if (callback != null) {
            // Reports the SDK's code and message as given, without mapping them to success or
            // failure.
            JSONObject data = new JSONObject();
            data.put("errorCode", code);
            data.put("errorMsg", msg);
            callback.invoke(data);
        }
    }


    /**
     * 快手回调响应结果
     * @param baseResp
     */
    @Override
    public void onRespResult(BaseResp baseResp) {
        // A null response is ignored and no callback fires.
        if (baseResp == null) {
            return;
        }
        //分享消息
        if (baseResp instanceof ShareMessage.Resp) {
            onCallback(baseResp.errorCode,baseResp.errorMsg,mShareMessageCallback);
            //分享消息给好友
        }else if (baseResp instanceof ShareMessageToBuddy.Resp) {
            onCallback(baseResp.errorCode,baseResp.errorMsg,mShareMessageToBuddyCallback);
            //展示个人页
        } else if (baseResp instanceof ShowProfile.Resp) {
            onCallback(baseResp.errorCode,baseResp.errorMsg,mShowProfileCallback);
            //发布图片
        } else if (baseResp instanceof SinglePicturePublish.Resp) {
            onCallback(baseResp.errorCode,baseResp.errorMsg,mPublishPictureCallback);
            //编辑图片并发布
        } else if (baseResp instanceof SinglePictureEdit.Resp) {
            onCallback(baseResp.errorCode,baseResp.errorMsg,mEditPictureCallback);
            //发布单视频
        } else if (baseResp instanceof SingleVideoPublish.Resp) {
            onCallback(baseResp.errorCode,baseResp.errorMsg,mPublishSingleVideoCallback);
            //编辑单视频并发布
        } else if (baseResp instanceof  SingleVideoEdit.Resp) {
            onCallback(baseResp.errorCode,baseResp.errorMsg,mEditSingleVideoCallback);
            //视频剪辑后发布
        } else if  (baseResp instanceof  SingleVideoClip.Resp) {
            onCallback(baseResp.errorCode,baseResp.errorMsg,mClipSingleVideoCallback);
            //多媒体剪辑后发布
        } else if  (baseResp instanceof   MultiMediaClip.Resp) {
            onCallback(baseResp.errorCode,baseResp.errorMsg,mClipMultiMediaCallback);
            //AI视频发布
        } else if  (baseResp instanceof    AICutMedias.Resp) {
            onCallback(baseResp.errorCode,baseResp.errorMsg,mAICutMediasCallback);
        }
    }

}

/*
 * Wraps one shared DouYinOpenApi behind a lazily created singleton, so that callers can authorize,
 * share media, share to contacts and open the record page. Each request method reads its options
 * from a fastjson JSONObject, builds the matching SDK request, stores the caller's UniJSCallback
 * in a field for that kind of request, and passes the request to the SDK. Responses come back as
 * SDK Response objects to the on*Callback methods, which turn them into JSON for the stored
 * callback. initWithKey must run first: until then mOpenApi is null, requests are silently skipped
 * and every capability check returns false. On Android 11 (API 30, R) and above, local file paths
 * are turned into provider URIs before they go into media content.
 */
package com.evrolio.evrolio_douyin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.authorize.model.VerifyObject;
import com.bytedance.sdk.open.aweme.base.AnchorObject;
import com.bytedance.sdk.open.aweme.base.ImageObject;
import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.MicroAppInfo;
import com.bytedance.sdk.open.aweme.base.MixObject;
import com.bytedance.sdk.open.aweme.base.VideoObject;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.DouYinOpenConfig;
import com.bytedance.sdk.open.douyin.ShareToContact;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.bytedance.sdk.open.douyin.model.ContactHtmlObject;
import com.bytedance.sdk.open.douyin.model.OpenRecord;
import com.evrolio.evrolio_douyin.douyinapi.DouYinEntryActivity;
import com.evrolio.evrolio_douyin.douyinapi.DouyinFileProvider;
import com.evrolio.evrolio_douyin.util.ConvertUtil;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.ArrayList;

/**
 * 抖音
 */

public class DouYinManager {

    /**
     * Holding the application context rather than the Activity keeps the long-lived singleton from
     * retaining a destroyed Activity; only the file URI helpers read it.
     */
    private Context mContext = null;            //上下文对象

    private DouYinOpenApi mOpenApi = null;      //OpenApi
    /**
     * Kept from initWithKey so that every authorize, share and record request carries the same
     * key.
     */
    private String mClientKey = null;           //IAppId

    /**
     * Each of these four fields keeps only the latest caller of its kind: a second request made
     * before the first response arrives replaces it, so the earlier caller is never answered. None
     * is cleared after use.
     */
    private UniJSCallback mAuthCallback = null;         //授权回调
    private UniJSCallback mShareCallback = null;        //分享回调
    private UniJSCallback mContactsCallback = null;     //分享好友回调
    private UniJSCallback mRecordCallback = null;       //拍摄回调

    private static DouYinManager instance = null;
    private DouYinManager() {}
    /**
     * The null test is repeated inside the lock so that two threads that both saw null still
     * create only one manager.
     */
    public static DouYinManager getInstance() {
        if (instance == null) {
            synchronized (DouYinManager.class) {
                if (instance == null) {
                    instance = new DouYinManager();
                }
            }
        }
        return instance;
    }

    /**
     * Lets the SDK parse an incoming intent and report it to the handler; before initialization
     * the intent is ignored.
     */
    public void handleIntent(Intent intent, IApiEventHandler handler) {
        if (mOpenApi != null) {
            mOpenApi.handleIntent(intent, handler);            //处理请求
        }
    }

    /**
     * Only the first call has any effect: later calls, even with a different key, leave the
     * existing API and key in place. The factory has to be initialized with the config before
     * create is called.
     */
    public void initWithKey(Activity activity, String clientKey) {
        if (mOpenApi == null) {
            //初始化DouYinOpenApi
            DouYinOpenApiFactory.init(new DouYinOpenConfig(clientKey));
            mClientKey = clientKey;
            mOpenApi = DouYinOpenApiFactory.create(activity);
            mContext = activity.getApplicationContext();
        }
    }

    /**
     * Before initialization this returns without storing the callback, so the callback is never
     * invoked. scope and state are always read and become null when absent; the optional fields
     * are set only when their keys exist.
     */
    public void authorize(JSONObject jsonObject, UniJSCallback callback) {
        if (mOpenApi != null) {
            mAuthCallback = callback;

            Authorization.Request request = new Authorization.Request();
            if (jsonObject != null) {
                request.scope = jsonObject.getString("scope");
                request.state = jsonObject.getString("state");
                if (jsonObject.containsKey("redirectUri")) {
                    request.redirectUri = jsonObject.getString("redirectUri");
                }
                if (jsonObject.containsKey("optionalScope0")) {
                    request.optionalScope0 = jsonObject.getString("optionalScope0");
                }
                if (jsonObject.containsKey("optionalScope1")) {
                    request.optionalScope1 = jsonObject.getString("optionalScope1");
                }
                if (jsonObject.containsKey("verifyObject")) {
                    JSONObject verifyJsonObject = jsonObject.getJSONObject("verifyObject");
                    if (verifyJsonObject != null) {
                        // Each of the three verify fields is null if missing from the nested
                        // object; the object itself is skipped when verifyObject is present but
                        // null.
                        request.verifyObject = new VerifyObject(verifyJsonObject.getString("verifyScope"), verifyJsonObject.getString("verifyTic"), verifyJsonObject.getString("verifyOpenId"));
                    }
                }
                if (jsonObject.containsKey("extras")) {
                    request.extras = ConvertUtil.convertToBundle(jsonObject.getJSONObject("extras"));
                }
            }
            // Set whether or not options were given, so even a null jsonObject produces a request
            // that carries the key and names the entry activity to return to.
            request.clientKey = mClientKey;
            request.callerLocalEntry = DouYinEntryActivity.CallerLocalEntry;   //跳转到该 Activity 的全路径

            mOpenApi.authorize(request);
        }
    }

    /**
     * Media is chosen by priority: imagePaths, then videoPaths, then paths for mixed media. An
     * empty array counts as absent. For example, {"imagePaths":[],"videoPaths":["a.mp4"]} produces
     * video content. If none of the three is present, no media content is set. The callback is
     * stored even when the API is not initialized.
     */
    public void share(JSONObject jsonObject, UniJSCallback callback) {
        mShareCallback = callback;

        Share.Request request = new Share.Request();
        ArrayList<String> imagePaths = getArrayLists("imagePaths", jsonObject);
        if (imagePaths != null) {
            request.mMediaContent = createImagesMediaContent(imagePaths);
        } else {
            ArrayList<String> videoPaths = getArrayLists("videoPaths", jsonObject);
            if (videoPaths != null) {
                request.mMediaContent = createVideosMediaContent(videoPaths);
            } else {
                ArrayList<String> paths = getArrayLists("paths", jsonObject);
                if (paths != null) {
                    request.mMediaContent = createMixMediaContent(paths);
                }
            }
        }

        share(request, jsonObject);
    }

    //图文
    public void shareImage(String imagePath, JSONObject jsonObject, UniJSCallback callback) {
        mShareCallback = callback;

        Share.Request request = new Share.Request();
        request.mMediaContent = createImageMediaContent(imagePath);

        share(request, jsonObject);
    }

    public void shareImages(ArrayList<String> imagePaths, JSONObject jsonObject, UniJSCallback callback) {
        mShareCallback = callback;

        Share.Request request = new Share.Request();
        request.mMediaContent = createImagesMediaContent(imagePaths);

        share(request, jsonObject);
    }

    public void shareVideo(String videoPath, JSONObject jsonObject, UniJSCallback callback) {
        mShareCallback = callback;

        Share.Request request = new Share.Request();
        request.mMediaContent = createVideoMediaContent(videoPath);

        share(request, jsonObject);
    }

    public void shareVideos(ArrayList<String> videoPaths, JSONObject jsonObject, UniJSCallback callback) {
        mShareCallback = callback;

        Share.Request request = new Share.Request();
        request.mMediaContent = createVideosMediaContent(videoPaths);

        share(request, jsonObject);
    }

    /**
     * Requires both an initialized API and a non-null options object. Images take priority over
     * videos, and there is no mixed-media choice here.
     */
    public void shareToContacts(JSONObject jsonObject, UniJSCallback callback) {
        if (mOpenApi != null && jsonObject != null) {
            mContactsCallback = callback;

            ShareToContact.Request request = new ShareToContact.Request();
            ArrayList<String> imagePaths = getArrayLists("imagePaths", jsonObject);
            if (imagePaths != null) {
                request.mMediaContent = createImagesMediaContent(imagePaths);
            } else {
                ArrayList<String> videoPaths = getArrayLists("videoPaths", jsonObject);
                if (videoPaths != null) {
                    request.mMediaContent = createVideosMediaContent(videoPaths);
                }
            }

            if (jsonObject.containsKey("htmlObject")) {
                // fastjson maps the nested object onto ContactHtmlObject by property name; keys
                // that match no property are dropped.
                request.htmlObject = JSON.toJavaObject(jsonObject.getJSONObject("htmlObject"), ContactHtmlObject.class);
            }

            shareToContacts(request, jsonObject);
        }

    }

    /**
     * Has no initialization check of its own; the private shareToContacts skips the request when
     * the API is null.
     */
    public void shareImageToContacts(String imagePath, JSONObject jsonObject, UniJSCallback callback) {
        mContactsCallback = callback;
        ShareToContact.Request request = new ShareToContact.Request();
        request.mMediaContent = createImageMediaContent(imagePath);
        shareToContacts(request, jsonObject);
    }

    /**
     * Builds a request with an HTML card only and no media content.
     */
    public void shareHtmlToContacts(JSONObject htmlObject, JSONObject jsonObject, UniJSCallback callback) {
        mContactsCallback = callback;
        ShareToContact.Request request = new ShareToContact.Request();
        request.htmlObject = JSON.toJavaObject(htmlObject, ContactHtmlObject.class);
        shareToContacts(request, jsonObject);
    }

    /**
     * Before initialization neither the callback nor the request is used.
     */
    public void openRecordPage(JSONObject jsonObject, UniJSCallback callback) {
        if (mOpenApi != null) {
            mRecordCallback = callback;

            OpenRecord.Request request = new OpenRecord.Request();
            if (jsonObject != null) {
                request.mState = jsonObject.getString("state");
                if (jsonObject.containsKey("targetSceneType")) {
                    // getIntValue gives 0 for a null value, so {"targetSceneType":null} sets 0.
                    // When the key is absent, the request keeps its own default.
                    request.mTargetSceneType = jsonObject.getIntValue("targetSceneType");
                }
                if (jsonObject.containsKey("microAppInfo")) {
                    JSONObject appInfoJson = jsonObject.getJSONObject("microAppInfo");
                    if (appInfoJson != null) {
                        request.mMicroAppInfo = JSON.toJavaObject(appInfoJson, MicroAppInfo.class);
                    }
                }
                // An empty or missing hashtags array leaves the request's hashtag list untouched.
                ArrayList<String> hashtags = getArrayLists("hashtags", jsonObject);
                if (hashtags != null) {
                    request.mHashTagList = hashtags;
                }
                if (jsonObject.containsKey("extras")) {
                    request.extras = ConvertUtil.convertToBundle(jsonObject.getJSONObject("extras"));
                }
            }
            request.mClientKey = mClientKey;
            request.callerLocalEntry = DouYinEntryActivity.CallerLocalEntry;

            mOpenApi.openRecordPage(request);
        }
    }

    /**
     * This and the following checks return false when init has not run, so false cannot tell "not
     * initialized" apart from "not supported".
     */
    public boolean isAppInstalled() {
        if (mOpenApi != null) {
            return mOpenApi.isAppInstalled();
        }
        return false;
    }

    public boolean isAppSupportAuthorization() {
        if (mOpenApi != null) {
            return mOpenApi.isAppSupportAuthorization();
        }
        return false;
    }

    public boolean isAppSupportShare() {
        if (mOpenApi != null) {
            return mOpenApi.isAppSupportShare();
        }
        return false;
    }

    public boolean isAppSupportMixShare() {
        if (mOpenApi != null) {
            return mOpenApi.isAppSupportMixShare();
        }
        return false;
    }

    public boolean isAppSupportShareToContacts() {
        if (mOpenApi != null) {
            return mOpenApi.isAppSupportShareToContacts();
        }
        return false;
    }
    public boolean isSupportOpenRecordPage() {
        if (mOpenApi != null) {
            return mOpenApi.isSupportOpenRecordPage();
        }
        return false;
    }

    public boolean isAppSupportShareToPublish() {
        if (mOpenApi != null) {
            return mOpenApi.isAppSupportShareToPublish();
        }
        return false;
    }


    /**
     * Does nothing when no callback is stored or the response is null. grantedPermissions is
     * placed into the JSON as the SDK gives it.
     */
    public void onAuthCallback(Authorization.Response response) {
        if (mAuthCallback != null && response != null) {
            JSONObject resultJson = new JSONObject();
            resultJson.put("errorCode", response.errorCode);
            resultJson.put("errorMsg", response.errorMsg);
            resultJson.put("authCode", response.authCode);
            resultJson.put("state", response.state);
            resultJson.put("grantedPermissions", response.grantedPermissions);
            // The response Bundle is turned back into JSON by ConvertUtil, the reverse of the
            // conversion applied to request extras.
            resultJson.put("extras", ConvertUtil.convertBundle(response.extras));

            mAuthCallback.invoke(resultJson);
        }
    }

    /**
     * Share responses are the only ones that also report subErrorCode.
     */
    public void onShareCallback(Share.Response response) {
        if (mShareCallback != null && response != null) {
            JSONObject resultJson = new JSONObject();
            resultJson.put("errorCode", response.errorCode);
            resultJson.put("errorMsg", response.errorMsg);
            resultJson.put("state", response.state);
            resultJson.put("subErrorCode", response.subErrorCode);
            resultJson.put("extras", ConvertUtil.convertBundle(response.extras));

            mShareCallback.invoke(resultJson);
        }
    }

    public void onContactCallback(ShareToContact.Response response) {
        if (mContactsCallback != null && response != null) {
            JSONObject resultJson = new JSONObject();
            resultJson.put("errorCode", response.errorCode);
            resultJson.put("errorMsg", response.errorMsg);
            // The SDK field is mState here, but the JSON key stays "state" so that all four
            // callbacks use the same key.
            resultJson.put("state", response.mState);
            resultJson.put("extras", ConvertUtil.convertBundle(response.extras));

            mContactsCallback.invoke(resultJson);
        }
    }

    public void onRecordCallback(OpenRecord.Response response) {
        if (mRecordCallback != null && response != null) {
            JSONObject resultJson = new JSONObject();
            resultJson.put("errorCode", response.errorCode);
            resultJson.put("errorMsg", response.errorMsg);
            resultJson.put("state", response.state);
            resultJson.put("extras", ConvertUtil.convertBundle(response.extras));

            mRecordCallback.invoke(resultJson);
        }
    }

    /**
     * Returns null for a missing key, a null value or an empty array, so callers can treat all
     * three the same way. Each element goes through getString, so ["a",1] becomes ["a","1"].
     * jsonObject must not be null because containsKey is called on it.
     */
    private ArrayList<String> getArrayLists(String name, JSONObject jsonObject) {
        if (jsonObject.containsKey(name)) {
            JSONArray array = jsonObject.getJSONArray(name);
            if (array != null && array.size() > 0) {
                ArrayList<String> resultArray = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                    resultArray.add(array.getString(i));
                }
                return resultArray;
            }
        }
        return null;
    }

    /**
     * Same as createImagesMediaContent, but wraps one path in a list first.
     */
    private MediaContent createImageMediaContent(String imagePath) {
        ArrayList<String> imagePaths = new ArrayList<String>();
        imagePaths.add(imagePath);
        ImageObject mediaObject = new ImageObject();
        mediaObject.mImagePaths = getFileUriList(imagePaths);
        MediaContent mediaContent = new MediaContent();
        mediaContent.mMediaObject = mediaObject;
        return mediaContent;
    }

    private MediaContent createImagesMediaContent(ArrayList<String> imagePaths) {
        ImageObject mediaObject = new ImageObject();
        mediaObject.mImagePaths = getFileUriList(imagePaths);
        MediaContent mediaContent = new MediaContent();
        mediaContent.mMediaObject = mediaObject;
        return mediaContent;
    }

    private MediaContent createVideoMediaContent(String videoPath) {
        ArrayList<String> videoPaths = new ArrayList<String>();
        videoPaths.add(videoPath);
        VideoObject mediaObject = new VideoObject();
        mediaObject.mVideoPaths = getFileUriList(videoPaths);
        MediaContent mediaContent = new MediaContent();
        mediaContent.mMediaObject = mediaObject;
        return mediaContent;
    }

    private MediaContent createVideosMediaContent(ArrayList<String> videoPaths) {
        VideoObject mediaObject = new VideoObject();
        mediaObject.mVideoPaths = getFileUriList(videoPaths);
        MediaContent mediaContent = new MediaContent();
        mediaContent.mMediaObject = mediaObject;
        return mediaContent;
    }

    /**
     * A MixObject takes images and videos together in one ordered path list.
     */
    private MediaContent createMixMediaContent(ArrayList<String> mediaPaths) {
        MixObject mediaObject = new MixObject();
        mediaObject.mMediaPaths = getFileUriList(mediaPaths);
        MediaContent mediaContent = new MediaContent();
        mediaContent.mMediaObject = mediaObject;
        return mediaContent;
    }

    /**
     * The whole request is skipped when the API is not initialized or the request is null. With
     * options present, state is always copied and becomes null when absent.
     */
    private void share(Share.Request request, JSONObject jsonObject) {
        if (mOpenApi != null && request != null) {
            if (jsonObject != null) {
                request.mState = jsonObject.getString("state");

                if (jsonObject.containsKey("microAppInfo")) {
                    JSONObject appInfoJson = jsonObject.getJSONObject("microAppInfo");
                    if (appInfoJson != null) {
                        request.mMicroAppInfo = JSON.toJavaObject(appInfoJson, MicroAppInfo.class);
                    }
                }
                if (jsonObject.containsKey("anchorInfo")) {
                    JSONObject anchorJson = jsonObject.getJSONObject("anchorInfo");
                    if (anchorJson != null) {
                        request.mAnchorInfo = JSON.toJavaObject(anchorJson, AnchorObject.class);
                    }
                }
                ArrayList<String> hashtags = getArrayLists("hashtags", jsonObject);
                if (hashtags != null) {
                    request.mHashTagList = hashtags;
                }
                if (jsonObject.containsKey("extras")) {
                    request.extras = ConvertUtil.convertToBundle(jsonObject.getJSONObject("extras"));
                }
                // shareToPublish is applied only when the installed app supports it; otherwise the
                // request keeps its default even if the option was given.
                if (jsonObject.containsKey("shareToPublish") && mOpenApi.isAppSupportShareToPublish()) {
                    request.shareToPublish = jsonObject.getBooleanValue("shareToPublish");
                }
            }
            // The key and entry activity are set after the options are read, so they are present
            // even when jsonObject is null.
            request.mClientKey = mClientKey;
            request.callerLocalEntry = DouYinEntryActivity.CallerLocalEntry;

            mOpenApi.share(request);
        }
    }

    /**
     * Sends the request only when initialized. With options present, only state is copied from
     * them.
     */
    private void shareToContacts(ShareToContact.Request request, JSONObject jsonObject) {
        if (mOpenApi != null && request != null) {
            if (jsonObject != null) {
                request.mState = jsonObject.getString("state");
                if (jsonObject.containsKey("e")) {

                }
            }
            request.mClientKey = mClientKey;
            request.callerLocalEntry = DouYinEntryActivity.CallerLocalEntry;

            mOpenApi.shareToContacts(request);
        }
    }

    /**
     * Below API 30 the path is returned unchanged; from API 30 on, DouyinFileProvider turns it
     * into a URI string using the stored context.
     */
    private String getFilePath(String filePath) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return filePath;
        }
        return DouyinFileProvider.getFileUri(mContext, filePath);
    }

    /**
     * Below API 30 the same list object is returned, not a copy. From API 30 on, a new list holds
     * one URI per path in the same order, so two paths give two URIs. A null or empty input then
     * gives an empty list.
     */
    private ArrayList<String> getFileUriList(ArrayList<String> filePaths) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return filePaths;
        }
        ArrayList<String> fileUriList = new ArrayList<>();
        if (filePaths != null && filePaths.size() > 0) {
            for (String path : filePaths) {
                fileUriList.add(DouyinFileProvider.getFileUri(mContext, path));
            }
        }
        return fileUriList;
    }
}

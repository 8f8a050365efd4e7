/*
 * Exposes the manager to uni-app JavaScript: each @UniJSMethod forwards to the shared
 * DouYinManager singleton, so the state set by initWithKey applies to all later calls, whichever
 * module instance makes them. Request methods return nothing and answer through the callback once
 * the manager gets a response. Capability checks marked uiThread = false return a boolean
 * directly, and some also send it to a callback. getFileUri and getFileUriList repeat the
 * manager's path-to-URI conversion so that scripts can prepare paths themselves.
 */
package com.evrolio.evrolio_douyin;

import android.app.Activity;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.evrolio.evrolio_douyin.douyinapi.DouyinFileProvider;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.ArrayList;
import java.util.List;

public class DouYinModule extends UniModule {

    @UniJSMethod
    public void initWithKey(String clientKey) {
        // The manager needs an Activity. If the instance context is anything else, the call is
        // ignored and the manager stays uninitialized.
        if (mWXSDKInstance.getContext() instanceof Activity) {
            DouYinManager.getInstance().initWithKey((Activity) mWXSDKInstance.getContext(), clientKey);
        }
    }

    @UniJSMethod
    public void authorize(JSONObject jsonObject, UniJSCallback callback) {
        DouYinManager.getInstance().authorize(jsonObject, callback);
    }

    @UniJSMethod
    public void share(JSONObject jsonObject, UniJSCallback callback) {
        DouYinManager.getInstance().share(jsonObject, callback);
    }

    @UniJSMethod
    public void shareImage(String imagePath, JSONObject jsonObject, UniJSCallback callback) {
        DouYinManager.getInstance().shareImage(imagePath, jsonObject, callback);
    }
    @UniJSMethod
    public void shareImages(ArrayList<String> imagePaths, JSONObject jsonObject, UniJSCallback callback) {
        DouYinManager.getInstance().shareImages(imagePaths, jsonObject, callback);
    }
    @UniJSMethod
    public void shareVideo(String videoPath, JSONObject jsonObject, UniJSCallback callback) {
        DouYinManager.getInstance().shareVideo(videoPath, jsonObject, callback);
    }
    @UniJSMethod
    public void shareVideos(ArrayList<String> videoPaths, JSONObject jsonObject, UniJSCallback callback) {
        DouYinManager.getInstance().shareVideos(videoPaths, jsonObject, callback);
    }

    @UniJSMethod
    public void shareToContacts(JSONObject jsonObject, UniJSCallback callback) {
        DouYinManager.getInstance().shareToContacts(jsonObject, callback);
    }
    /**
     * The string passed in, despite its parameter name, is used as an image path.
     */
    @UniJSMethod
    public void shareImageToContacts(String videoPath, JSONObject jsonObject, UniJSCallback callback) {
        DouYinManager.getInstance().shareImageToContacts(videoPath, jsonObject, callback);
    }
    @UniJSMethod
    public void shareHtmlToContacts(JSONObject htmlObject, JSONObject jsonObject, UniJSCallback callback) {
        DouYinManager.getInstance().shareHtmlToContacts(htmlObject, jsonObject, callback);
    }

    @UniJSMethod
    public void openRecordPage(JSONObject jsonObject, UniJSCallback callback) {
        DouYinManager.getInstance().openRecordPage(jsonObject, callback);
    }

    /**
     * Marked uiThread = false so that the boolean can be returned to the script synchronously. The
     * result is also sent to the callback when one is given.
     */
    @UniJSMethod(uiThread = false)
    public boolean isAppInstalled(UniJSCallback callback) {
        boolean result = DouYinManager.getInstance().isAppInstalled();
        if (callback != null) {
            callback.invoke(result);
        }
        return result;
    }

    @UniJSMethod(uiThread = false)
    public boolean isAppSupportAuthorization(UniJSCallback callback) {
        boolean result = DouYinManager.getInstance().isAppSupportAuthorization();
        if (callback != null) {
            callback.invoke(result);
        }
        return result;
    }

    @UniJSMethod(uiThread = false)
    public boolean isAppSupportShare(UniJSCallback callback) {
        boolean result = DouYinManager.getInstance().isAppSupportShare();
        if (callback != null) {
            callback.invoke(result);
        }
        return result;
    }

    /**
     * Unlike the checks around it, this one runs on the UI thread and answers only through the
     * callback; with a null callback nothing is reported.
     */
    @UniJSMethod
    public void isAppSupportMixShare(UniJSCallback callback) {
        if (callback != null) {
            callback.invoke(DouYinManager.getInstance().isAppSupportMixShare());
        }
    }

    /**
     * These three checks take no callback and answer only through the return value.
     */
    @UniJSMethod(uiThread = false)
    public boolean isAppSupportShareToContacts() {
        return DouYinManager.getInstance().isAppSupportShareToContacts();
    }
    @UniJSMethod(uiThread = false)
    public boolean isSupportOpenRecordPage() {
        return DouYinManager.getInstance().isSupportOpenRecordPage();
    }
    @UniJSMethod(uiThread = false)
    public boolean isAppSupportShareToPublish() {
        return DouYinManager.getInstance().isAppSupportShareToPublish();
    }

    /**
     * Below API 30 the path is sent back unchanged; from API 30 on it is converted with the same
     * provider the manager uses.
     */
    @UniJSMethod
    public void getFileUri(String filePath, UniJSCallback callback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            if (callback != null) {
                callback.invoke(filePath);
            }
        } else {
            String fileUri = DouyinFileProvider.getFileUri(mUniSDKInstance.getContext(), filePath);
            if (callback != null) {
                callback.invoke(fileUri);
            }
        }

    }
    /**
     * Below API 30 the input list is passed straight through, even when it is null. From API 30
     * on, a null or empty input gives an empty list and each path becomes one URI in the same
     * order.
     */
    @UniJSMethod
    public void getFileUriList(List<String> filePaths, UniJSCallback callback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            if (callback != null) {
                callback.invoke(filePaths);
            }
        } else  {
            ArrayList<String> result = new ArrayList<>();
            if (filePaths != null && filePaths.size() > 0) {
                for (String filePath : filePaths) {
                    String fileUri = DouyinFileProvider.getFileUri(mUniSDKInstance.getContext(), filePath);
                    result.add(fileUri);
                }
            }
            if (callback != null) {
                callback.invoke(result);
            }
        }

    }
}

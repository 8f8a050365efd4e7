/*
 * Stand-in for the Douyin open SDK (what it talks to is the Douyin app: sign-in and sharing):
 * creates the API once init has been given the config; before that create gives null.
 */
package com.bytedance.sdk.open.douyin;

import android.app.Activity;

import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

public class DouYinOpenApiFactory {
    private static DouYinOpenConfig sConfig;

    public static boolean init(DouYinOpenConfig config) {
        sConfig = config;
        return true;
    }

    public static DouYinOpenApi create(Activity activity) {
        return sConfig == null ? null : new DouYinOpenApi(activity);
    }
}

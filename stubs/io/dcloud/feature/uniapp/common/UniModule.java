/*
 * Stand-in for the uni-app runtime (the host program that loads these plug-ins): the base of a
 * module. The host sets both instance fields to its page instance before calling any method, and
 * forwards the Activity's permission results to onRequestPermissionsResult.
 */
package io.dcloud.feature.uniapp.common;

import io.dcloud.feature.uniapp.UniSDKInstance;

public class UniModule {
    public UniSDKInstance mUniSDKInstance;
    public UniSDKInstance mWXSDKInstance;

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}

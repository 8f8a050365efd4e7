/*
 * Stand-in for the Kwai open SDK (what it talks to is the Kwai app: sharing):
 * which platforms' apps are installed: "kwai_app" is com.smile.gifmaker, "nebula_app" is
 * com.kuaishou.nebula, looked up in the PackageManager.
 */
package com.kwai.opensdk.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class KwaiPlatformUtil {

    public static String getPackageName(String platform) {
        if ("kwai_app".equals(platform)) {
            return "com.smile.gifmaker";
        }
        return "nebula_app".equals(platform) ? "com.kuaishou.nebula" : null;
    }

    public static List<String> validateAppInstalled(Context context, String[] platforms) {
        List<String> installed = new ArrayList<>();
        for (String platform : platforms) {
            String packageName = getPackageName(platform);
            try {
                if (packageName != null) {
                    context.getPackageManager().getPackageInfo(packageName, 0);
                    installed.add(platform);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        return installed;
    }
}

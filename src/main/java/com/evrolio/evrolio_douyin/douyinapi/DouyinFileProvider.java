package com.evrolio.evrolio_douyin.douyinapi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Shares the app's files with the Douyin app as content URIs (API 30+). Declared in the manifest
 * with the authority below and the paths in res/xml/douyin_file_paths.xml.
 */
public class DouyinFileProvider extends FileProvider {

    private static final String DOUYIN_PACKAGE = "com.ss.android.ugc.aweme";

    /**
     * 文件路径转 content URI，并授予抖音读权限
     */
    public static String getFileUri(Context context, String filePath) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".douyinfileprovider", new File(filePath));
        context.grantUriPermission(DOUYIN_PACKAGE, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return uri.toString();
    }
}

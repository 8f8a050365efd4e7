/*
 * Stand-in for the uni-app runtime (the host program that loads these plug-ins): the host's
 * instance of a page, handed to each module it creates; its context is the page's Activity.
 */
package io.dcloud.feature.uniapp;

import android.content.Context;

public class UniSDKInstance {
    private final Context mContext;

    public UniSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}

/*
 * Stand-in for the Douyin open SDK (what it talks to is the Douyin app: sign-in and sharing):
 * an answer, read from the extras of the Intent with which the Douyin app opens the caller's
 * entry Activity, under the fields' own names.
 */
package com.bytedance.sdk.open.aweme.common.model;

import android.os.Bundle;

public abstract class BaseResp {
    public int errorCode;
    public String errorMsg;
    public Bundle extras;

    public abstract int getType();

    public void fromBundle(Bundle bundle) {
        errorCode = bundle.getInt("errorCode");
        errorMsg = bundle.getString("errorMsg");
        extras = bundle.getBundle("extras");
    }
}

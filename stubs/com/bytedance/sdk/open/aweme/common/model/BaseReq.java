/*
 * Stand-in for the Douyin open SDK (what it talks to is the Douyin app: sign-in and sharing):
 * a request. Its fields go to the Douyin app as the extras of an Intent, under their own names.
 */
package com.bytedance.sdk.open.aweme.common.model;

import android.os.Bundle;

public abstract class BaseReq {
    public Bundle extras;
    public String callerLocalEntry;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt("type", getType());
        bundle.putString("callerLocalEntry", callerLocalEntry);
        bundle.putBundle("extras", extras);
    }
}

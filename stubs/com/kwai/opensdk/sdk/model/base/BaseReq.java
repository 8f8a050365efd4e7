/*
 * Stand-in for the Kwai open SDK (what it talks to is the Kwai app: sharing):
 * a request. Its fields go to the Kwai app as the extras of an Intent, under their own names.
 */
package com.kwai.opensdk.sdk.model.base;

import android.os.Bundle;

public abstract class BaseReq {
    public String sessionId;
    public String transaction;
    private String[] platformArray;

    public void setPlatformArray(String[] platformArray) {
        this.platformArray = platformArray;
    }

    public String[] getPlatformArray() {
        return platformArray;
    }

    public void toBundle(Bundle bundle) {
        bundle.putString("sessionId", sessionId);
        bundle.putString("transaction", transaction);
        bundle.putStringArray("platformArray", platformArray);
    }
}

/*
 * Stand-in for the Kwai open SDK (what it talks to is the Kwai app: sharing):
 * a web page that a shared message points to.
 */
package com.kwai.opensdk.sdk.model.socialshare;

import android.os.Bundle;

public class KwaiWebpageObject implements IMediaObject {
    public String webpageUrl;

    @Override
    public void serialize(Bundle bundle) {
        bundle.putString("webpageUrl", webpageUrl);
    }
}

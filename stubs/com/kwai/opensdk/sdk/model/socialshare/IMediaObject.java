/*
 * Stand-in for the Kwai open SDK (what it talks to is the Kwai app: sharing):
 * the object a shared message points to, written into the request for the Kwai app.
 */
package com.kwai.opensdk.sdk.model.socialshare;

import android.os.Bundle;

public interface IMediaObject {
    void serialize(Bundle bundle);
}

/*
 * Stand-in for the uni-app runtime (the host program that loads these plug-ins): the hook that
 * the host calls with its Application at start, for each plug-in whose registration names it.
 */
package io.dcloud.weex;

import android.app.Application;

public interface AppHookProxy {
    void onCreate(Application application);
}

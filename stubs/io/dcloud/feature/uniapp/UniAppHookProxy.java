/*
 * Stand-in for the uni-app runtime (the host program that loads these plug-ins): the hook that
 * the host calls at start in the app's process and in each sub-process.
 */
package io.dcloud.feature.uniapp;

import android.app.Application;

import io.dcloud.weex.AppHookProxy;

public interface UniAppHookProxy extends AppHookProxy {
    void onSubProcessCreate(Application application);
}

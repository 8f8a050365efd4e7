/*
 * module binds both instance fields of a UniModule to one UniSDKInstance over the Context.
 * installApp registers a bare PackageInfo with Robolectric's package manager, so lookups by that
 * name succeed. Callback keeps each value passed to it together with the thread that passed it.
 */
package io.dcloud.feature.uniapp;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part in the tests: a module gets the page instance before any JS call, and a JS
 * callback records what it receives and on which thread.
 */
public class Host {

    public static <T extends UniModule> T module(T module, Context context) {
        // Both fields point at the same instance, so module code reading either one sees this
        // Context.
        module.mUniSDKInstance = module.mWXSDKInstance = new UniSDKInstance(context);
        return module;
    }

    public static void installApp(Context context, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    public static class Callback implements UniJSCallback {
        public final List<Object> received = new ArrayList<>();
        public final List<Thread> threads = new ArrayList<>();

        @Override
        public synchronized void invoke(Object data) {
            received.add(data);
            threads.add(Thread.currentThread());
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            invoke(data);
        }

        public Object last() {
            // Throws IndexOutOfBoundsException while nothing has been received.
            return received.get(received.size() - 1);
        }
    }
}

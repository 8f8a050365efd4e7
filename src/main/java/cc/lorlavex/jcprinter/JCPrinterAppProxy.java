/*
 * Hooks app start-up to keep the Application in a static field and register the Bluetooth receiver
 * once.
 */
package cc.lorlavex.jcprinter;

import android.app.Application;

import io.dcloud.weex.AppHookProxy;

public class JCPrinterAppProxy implements AppHookProxy {

    public static Application sApplication;

    @Override
    public void onCreate(Application application) {
        sApplication = application;

        JCBTManager.getInstance().init(application);
    }
}

/*
 * Runs the plug-in modules the way the uni-app host would, inside a Robolectric test, and prints
 * what they produce. start first reads dcloud_uniplugins.json from the app's assets. For each
 * plug-in it runs the named hooks class's onCreate with the Application, then builds every listed
 * module and keeps it in mModules under its registered name. call looks a module up in that map,
 * finds its @UniJSMethod by name and invokes it reflectively. callback supplies the UniJSCallback
 * whose output shows what a module sends back.
 */
import android.app.Activity;
import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.weex.AppHookProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The start: plays the uni-app host's part and no more. It reads the plug-ins' registration from
 * the app's assets, calls each hooks class's onCreate(Application), creates each module with an
 * instance whose context is a started Activity, then calls a few of their JS methods as JS would
 * and prints what they return and what their callbacks receive.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginHostExample {

    /**
     * Keyed by each module's "name" from the registration, so a later entry with the same name
     * replaces the earlier one; call reads modules only from here.
     */
    private final Map<String, UniModule> mModules = new HashMap<>();

    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // setup() takes the Activity through create, start and resume, so every module's instance
        // wraps a started Activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String registration;
        // A missing asset makes open throw, which fails the test before any module is loaded;
        // try-with-resources closes the stream either way.
        try (InputStream in = application.getAssets().open("dcloud_uniplugins.json")) {
            registration = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Each nativePlugins entry needs a "plugins" array, since fastjson's getJSONArray gives
        // null for a missing key and the inner loop would then throw.
        for (Object entry : JSON.parseObject(registration).getJSONArray("nativePlugins")) {
            JSONObject plugin = (JSONObject) entry;
            // The hooks run before any module of the same plug-in is created, matching the host's
            // order.
            if (plugin.containsKey("hooksClass")) {
                ((AppHookProxy) Class.forName(plugin.getString("hooksClass")).getConstructor().newInstance()).onCreate(application);
            }
            for (Object moduleEntry : plugin.getJSONArray("plugins")) {
                JSONObject module = (JSONObject) moduleEntry;
                // Each module class needs a public no-argument constructor and must be a
                // UniModule, or reflection or the cast throws.
                UniModule instance = (UniModule) Class.forName(module.getString("class")).getConstructor().newInstance();
                // Both fields end up holding the same UniSDKInstance object.
                instance.mUniSDKInstance = instance.mWXSDKInstance = new UniSDKInstance(activity);
                mModules.put(module.getString("name"), instance);
                System.out.println("loaded " + module.getString("name") + ": " + module.getString("class"));
            }
        }

        // Arguments go to Method.invoke unchanged, so their count and types must fit the JS
        // method's parameters or invoke throws.
        call("jcprinter", "createQrCode", "label-0001", 64);
        call("jcprinter", "checkBarcodeContent", "6901234567892", 4);
        call("jcprinter", "isConnection");
        // Methods that answer through a callback get one that prints under this label.
        call("jcprinter", "isPrinterConnected", callback("jcprinter.isPrinterConnected"));
        call("evrolio_douyin", "initWithKey", "example-client-key");
        call("evrolio_douyin", "isAppInstalled", callback("evrolio_douyin.isAppInstalled"));
        call("evrolio_kssdk", "isInstallApp", callback("evrolio_kssdk.isInstallApp"));
    }

    /** Calls a module's @UniJSMethod by name, as JS would, and prints what it returns. */
    private void call(String moduleName, String methodName, Object... args) throws Exception {
        // getMethods lists public methods, inherited ones included; every annotated overload with
        // this name is invoked, and an unknown module name makes mModules.get return null and
        // throw.
        for (Method method : mModules.get(moduleName).getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.isAnnotationPresent(UniJSMethod.class)) {
                Object result = method.invoke(mModules.get(moduleName), args);
                if (method.getReturnType() != void.class) {
                    // String.valueOf turns a null result into "null" rather than throwing.
                    String text = String.valueOf(result);
                    System.out.println(moduleName + "." + methodName + " returned "
                            + (text.length() > 60 ? text.substring(0, 60) + "... (" + text.length() + " characters)" : text));
                }
            }
        }
    }

    private static UniJSCallback callback(String name) {
        return new UniJSCallback() {
            @Override
            public void invoke(Object data) {
                // fastjson serialises the data, so maps and lists print as JSON.
                System.out.println(name + " callback: " + JSON.toJSONString(data));
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                // Keep-alive calls are printed the same way as one-shot calls.
                invoke(data);
            }
        };
    }
}

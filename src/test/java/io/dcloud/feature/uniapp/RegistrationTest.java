/*
 * Checks the plugin registration that the host reads from the dcloud_uniplugins.json asset. For
 * each nativePlugins entry, the test starts the optional hooksClass through its no-argument
 * constructor and onCreate(app). It then checks that every plugins entry has type module and a
 * class extending UniModule, and collects each name with its class. The collected map must equal
 * the three expected modules exactly, and the jcprinter hook must have kept this Application.
 */
package io.dcloud.feature.uniapp;

import android.app.Application;

import cc.lorlavex.jcprinter.JCPrinterAppProxy;
import cc.lorlavex.jcprinter.JCPrinterModule;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrolio.evrolio_douyin.DouYinModule;
import com.evrolio.evrolio_kssdk.onLoad;

import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.weex.AppHookProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    @Test
    public void theHostFindsEachModuleAndStartsItsHooks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JSONObject registration;
        try (InputStream in = app.getAssets().open("dcloud_uniplugins.json")) {
            // The asset is read whole and parsed as UTF-8 JSON; a missing asset makes open throw
            // and the test fail.
            registration = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        Map<String, String> modules = new HashMap<>();
        for (Object entry : registration.getJSONArray("nativePlugins")) {
            JSONObject plugin = (JSONObject) entry;
            if (plugin.containsKey("hooksClass")) {
                ((AppHookProxy) Class.forName(plugin.getString("hooksClass")).getConstructor().newInstance()).onCreate(app);
            }
            for (Object moduleEntry : plugin.getJSONArray("plugins")) {
                JSONObject module = (JSONObject) moduleEntry;
                assertEquals("module", module.getString("type"));
                // Class.forName throws for a class name that does not exist, which fails the test
                // before the subtype check.
                assertTrue(UniModule.class.isAssignableFrom(Class.forName(module.getString("class"))));
                modules.put(module.getString("name"), module.getString("class"));
            }
        }
        Map<String, String> expected = new HashMap<>();
        expected.put("jcprinter", JCPrinterModule.class.getName());
        expected.put("evrolio_douyin", DouYinModule.class.getName());
        expected.put("evrolio_kssdk", onLoad.class.getName());
        // Map equality fails on any missing, extra or differently mapped name.
        assertEquals(expected, modules);
        // Passes only if onCreate(app) in the loop above left this same Application object in
        // JCPrinterAppProxy.sApplication.
        assertSame(app, JCPrinterAppProxy.sApplication);
    }
}

/*
 * Robolectric tests of the onLoad share module. setUp runs the package's init hook on the test
 * Application, builds a live Activity and binds it to the module through Host.module. Each test
 * then calls the module, takes the Intent it started from the Activity's shadow, and feeds answers
 * in through KwaiOpenAPI.onResponse. Every answer lands in the one Host.Callback in arrival order,
 * so assertions read callback.received or callback.last().
 */
package com.evrolio.evrolio_kssdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.kwai.opensdk.sdk.model.socialshare.ShareMessage;
import com.kwai.opensdk.sdk.model.socialshare.ShowProfile;
import com.kwai.opensdk.sdk.openapi.KwaiOpenAPI;

import io.dcloud.feature.uniapp.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnLoadTest {

    private Application app;
    private Activity activity;
    private onLoad module;
    /**
     * JUnit builds a new test instance for each test, so each test starts with an empty callback;
     * within a test it collects every answer, share results and install checks alike.
     */
    private final Host.Callback callback = new Host.Callback();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The hook runs on the Application before the module exists, as RegistrationTest shows the
        // host doing for each hooksClass entry.
        new init().onCreate(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        module = Host.module(new onLoad(), activity);
    }

    /**
     * Shares a fixed message with the given thumbData, checks the Intent sent to
     * com.smile.gifmaker, and returns it so the caller can inspect the thumbData extra.
     */
    private Intent share(String thumbData) {
        JSONObject options = new JSONObject();
        options.put("title", "Label");
        options.put("description", "A new label");
        options.put("thumbData", thumbData);
        options.put("webpageUrl", "https://example.com/label");
        module.shareMessage(options, callback);
        // getNextStartedActivity takes the Intent off the queue, so each call sees only its own
        // share; if nothing was started it gives null and the next line throws.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.smile.gifmaker", request.getPackage());
        assertEquals("Label", request.getStringExtra("title"));
        assertEquals("A new label", request.getStringExtra("description"));
        assertEquals("https://example.com/label", request.getStringExtra("webpageUrl"));
        assertEquals("sharemessage", request.getStringExtra("transaction"));
        return request;
    }

    @Test
    public void shareMessageSendsTheMessageAndTheAnswerReachesTheCallback() throws Exception {
        Host.installApp(app, "com.smile.gifmaker");
        File png = new File(app.getFilesDir(), "thumb.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(16, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A file path is read and sent as image bytes; decoding those bytes gives back the 16 by 8
        // size written above.
        byte[] thumb = share(png.getPath()).getByteArrayExtra("thumbData");
        Bitmap sent = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
        assertEquals(16, sent.getWidth());
        assertEquals(8, sent.getHeight());

        // An answer of another kind does not reach the share callback.
        KwaiOpenAPI.onResponse(new ShowProfile.Resp());
        assertTrue(callback.received.isEmpty());
        ShareMessage.Resp resp = new ShareMessage.Resp();
        resp.errorCode = 1;
        resp.errorMsg = "cancelled";
        KwaiOpenAPI.onResponse(resp);
        // The ShareMessage answer reaches the callback as a JSONObject carrying its errorCode and
        // errorMsg.
        JSONObject result = (JSONObject) callback.last();
        assertEquals(1, result.getIntValue("errorCode"));
        assertEquals("cancelled", result.getString("errorMsg"));

        byte[] bytes = {1, 2, 3, 4};
        // Base64 text in thumbData arrives decoded, as the same four bytes.
        assertArrayEquals(bytes, share(Base64.encodeToString(bytes, Base64.DEFAULT)).getByteArrayExtra("thumbData"));
        // A thumbnail file that can't be read is left out; the message still goes.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        assertNull(share(new File(app.getFilesDir(), "missing.jpg").getPath()).getByteArrayExtra("thumbData"));
    }

    @Test
    public void isInstallAppWithEitherApp() {
        module.isInstallApp(callback);
        Host.installApp(app, "com.kuaishou.nebula");
        module.isInstallApp(callback);
        // Nothing is installed at first, so the first answer is false; installing
        // com.kuaishou.nebula alone turns it to true.
        assertEquals(Arrays.asList(false, true), callback.received);
    }
}

/*
 * Tests DouYinModule's round trips with the Douyin app under Robolectric. Host.installApp makes
 * that package look installed and initWithKey sets the client key. Requests leave as Activity
 * starts aimed at the package. An answer comes back as a Bundle that starts DouYinEntryActivity,
 * and the module's callback then receives a JSONObject. setUp clears DouYinManager's static
 * instance and FileProvider's cached roots so each test starts uninitialised and resolves its own
 * files directory. Shared paths travel as content URIs, which the tests open through the
 * ContentResolver to check their bytes.
 */
package com.evrolio.evrolio_douyin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrolio.evrolio_douyin.douyinapi.DouYinEntryActivity;

import io.dcloud.feature.uniapp.Host;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DouYinModuleTest {

    /**
     * The same package name DouyinFileProvider grants read access to.
     */
    private static final String DOUYIN = "com.ss.android.ugc.aweme";

    private Application app;
    private Activity activity;
    private DouYinModule module;
    /**
     * Collects every value sent to it in order; last() returns the newest.
     */
    private final Host.Callback callback = new Host.Callback();

    @Before
    public void setUp() {
        // Clearing the instance means no test inherits a key set by an earlier initWithKey.
        ReflectionHelpers.setStaticField(DouYinManager.class, "instance", null);
        // FileProvider keeps each authority's roots, and every test has other folders.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        module = Host.module(new DouYinModule(), activity);
    }

    private void init() {
        // The app is installed and then initialised with the key that request() expects.
        Host.installApp(app, DOUYIN);
        module.initWithKey("client-key");
    }

    /** The request the Douyin app received, with the caller's key and entry. */
    private Bundle request(int type) {
        // getNextStartedActivity removes the oldest started Intent, so each call consumes one
        // request.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DOUYIN, intent.getPackage());
        Bundle request = intent.getExtras();
        // Request types here are 1 for authorize, 3 for share, 5 for contacts and 7 for the record
        // page; the answers use 2, 4, 6 and 8.
        assertEquals(type, request.getInt("type"));
        assertEquals("client-key", request.getString("clientKey"));
        assertEquals(DouYinEntryActivity.CallerLocalEntry, request.getString("callerLocalEntry"));
        return request;
    }

    /** The Douyin app answers by opening the caller's entry Activity. */
    private DouYinEntryActivity answer(Bundle answer) {
        // create() runs the entry Activity's onCreate, which is where it hands the answer to the
        // module.
        Intent intent = new Intent().setClassName(app, DouYinEntryActivity.CallerLocalEntry).putExtras(answer);
        return Robolectric.buildActivity(DouYinEntryActivity.class, intent).create().get();
    }

    /**
     * A successful answer with code 0, a message, the state and a nested extras Bundle that the
     * callback result must echo.
     */
    private static Bundle answer(int type, String state) {
        Bundle answer = new Bundle();
        answer.putInt("type", type);
        answer.putInt("errorCode", 0);
        answer.putString("errorMsg", "ok");
        answer.putString("state", state);
        Bundle extras = new Bundle();
        extras.putString("from", "douyin");
        answer.putBundle("extras", extras);
        return answer;
    }

    private File file(String name, String text) throws Exception {
        File file = new File(app.getFilesDir(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * Reading through the ContentResolver goes through FileProvider, so this checks that the URI
     * points at the right file.
     */
    private String read(String uri) throws Exception {
        try (InputStream in = app.getContentResolver().openInputStream(Uri.parse(uri))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void authorizeSendsTheRequestAndTheAnswerReachesTheCallback() {
        init();
        // The nested extras object reaches the request as a Bundle, and its page stays an int.
        module.authorize(JSON.parseObject("{\"scope\":\"user_info\",\"state\":\"s1\",\"extras\":{\"page\":2}}"), callback);
        Bundle request = request(1);
        assertEquals("user_info", request.getString("scope"));
        assertEquals("s1", request.getString("state"));
        assertEquals(2, request.getBundle("extras").getInt("page"));

        Bundle answer = answer(2, "s1");
        answer.putString("authCode", "code-1");
        answer.putString("grantedPermissions", "user_info");
        // The entry Activity finishes itself once it has passed the answer on.
        assertTrue(answer(answer).isFinishing());
        JSONObject result = (JSONObject) callback.last();
        assertEquals(0, result.getIntValue("errorCode"));
        assertEquals("ok", result.getString("errorMsg"));
        assertEquals("code-1", result.getString("authCode"));
        assertEquals("s1", result.getString("state"));
        assertEquals("user_info", result.getString("grantedPermissions"));
        // The nested extras Bundle of the answer becomes a nested JSONObject.
        assertEquals("douyin", result.getJSONObject("extras").getString("from"));
    }

    @Test
    public void shareSendsContentUrisAndTheAnswerReachesTheCallback() throws Exception {
        init();
        String a = file("a.jpg", "image a").getPath();
        String b = file("b.jpg", "image b").getPath();
        // microAppInfo and anchorInfo go into the Bundle as JSON strings, and hashtags as a string
        // list.
        JSONObject options = JSON.parseObject("{\"state\":\"s2\",\"hashtags\":[\"label\"],\"shareToPublish\":true,"
                + "\"microAppInfo\":{\"appId\":\"tt1\"},\"anchorInfo\":{\"anchorTitle\":\"shop\"}}");
        options.put("imagePaths", Arrays.asList(a, b));
        module.share(options, callback);
        Bundle request = request(3);
        List<String> uris = request.getStringArrayList("imagePaths");
        assertTrue(uris.get(0).startsWith("content://"));
        assertEquals("image a", read(uris.get(0)));
        assertEquals("image b", read(uris.get(1)));
        assertEquals("s2", request.getString("state"));
        assertEquals(Arrays.asList("label"), request.getStringArrayList("hashtags"));
        assertTrue(request.getBoolean("shareToPublish"));
        assertEquals("tt1", JSON.parseObject(request.getString("microAppInfo")).getString("appId"));
        assertEquals("shop", JSON.parseObject(request.getString("anchorInfo")).getString("anchorTitle"));

        Bundle answer = answer(4, "s2");
        // Extra answer fields such as subErrorCode are copied into the result.
        answer.putInt("subErrorCode", 7);
        answer(answer);
        JSONObject result = (JSONObject) callback.last();
        assertEquals("s2", result.getString("state"));
        assertEquals(7, result.getIntValue("subErrorCode"));

        // shareVideo sends its single path in videoPaths, as a share request of type 3.
        module.shareVideo(a, JSON.parseObject("{\"state\":\"s3\"}"), callback);
        assertEquals("image a", read(request(3).getStringArrayList("videoPaths").get(0)));
        // Null options are accepted; both images are still sent.
        module.shareImages(new ArrayList<>(Arrays.asList(a, b)), null, callback);
        assertEquals(2, request(3).getStringArrayList("imagePaths").size());
    }

    @Test
    public void shareToContactsAndOpenRecordPageSendAndAnswer() throws Exception {
        init();
        JSONObject html = JSON.parseObject("{\"title\":\"Label\",\"html\":\"https://example.com/label\"}");
        // The HTML object goes into the Bundle as a JSON string, in a request of type 5.
        module.shareHtmlToContacts(html, JSON.parseObject("{\"state\":\"c1\"}"), callback);
        Bundle request = request(5);
        assertEquals("c1", request.getString("state"));
        assertEquals("Label", JSON.parseObject(request.getString("htmlObject")).getString("title"));
        answer(answer(6, "c1"));
        assertEquals("c1", ((JSONObject) callback.last()).getString("state"));

        // videoPaths is empty, so the request carries imagePaths instead.
        JSONObject options = JSON.parseObject("{\"state\":\"c2\",\"videoPaths\":[]}");
        options.put("imagePaths", Arrays.asList(file("c.jpg", "image c").getPath()));
        module.shareToContacts(options, callback);
        assertEquals("image c", read(request(5).getStringArrayList("imagePaths").get(0)));

        module.openRecordPage(JSON.parseObject("{\"state\":\"r1\",\"targetSceneType\":1,\"hashtags\":[\"label\"]}"), callback);
        request = request(7);
        assertEquals("r1", request.getString("state"));
        assertEquals(1, request.getInt("targetSceneType"));
        answer(answer(8, "r1"));
        JSONObject result = (JSONObject) callback.last();
        assertEquals("r1", result.getString("state"));
        assertEquals("douyin", result.getJSONObject("extras").getString("from"));
    }

    @Test
    public void checksAreTrueOnlyWithTheAppInstalledAfterInit() {
        // Initialised while the app is not installed, so every check is false.
        module.initWithKey("client-key");
        assertFalse(module.isAppInstalled(callback));
        assertFalse(module.isSupportOpenRecordPage());

        Host.installApp(app, DOUYIN);
        assertTrue(module.isAppInstalled(callback));
        // isAppInstalled both returns its result and sends it to the callback, giving false and
        // then true.
        assertEquals(Arrays.asList(false, true), callback.received);
        // The checks accept a null callback.
        assertTrue(module.isAppSupportAuthorization(null));
        assertTrue(module.isAppSupportShare(null));
        module.isAppSupportMixShare(callback);
        assertEquals(true, callback.last());
        assertTrue(module.isAppSupportShareToContacts());
        assertTrue(module.isSupportOpenRecordPage());
        assertTrue(module.isAppSupportShareToPublish());

        // Before init every check is false, installed or not.
        ReflectionHelpers.setStaticField(DouYinManager.class, "instance", null);
        assertFalse(module.isAppInstalled(null));
        assertFalse(module.isAppSupportShare(null));
    }

    @Test
    public void getFileUriGivesContentUrisOfTheFiles() throws Exception {
        File a = file("a.txt", "text a");
        // getFileUri answers one URI string, and getFileUriList a list in the order of the paths
        // given.
        module.getFileUri(a.getPath(), callback);
        assertEquals("text a", read((String) callback.last()));
        module.getFileUriList(Arrays.asList(a.getPath(), file("b.txt", "text b").getPath()), callback);
        List<?> uris = (List<?>) callback.last();
        assertEquals("text b", read((String) uris.get(1)));
    }

    @Test
    public void requestAndAnswerRules() throws Exception {
        // Nothing is sent before init.
        module.authorize(JSON.parseObject("{\"scope\":\"user_info\"}"), callback);
        // Null options do not throw, and with no key nothing is started.
        module.openRecordPage(null, callback);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Only the first non-empty list of imagePaths, videoPaths, paths is sent.
        init();
        JSONObject options = JSON.parseObject("{\"imagePaths\":[]}");
        options.put("videoPaths", Arrays.asList(file("v.mp4", "video").getPath()));
        options.put("paths", Arrays.asList(file("m.jpg", "mixed").getPath()));
        module.share(options, callback);
        Bundle request = request(3);
        // imagePaths is [] here, so the video list is the one sent, and neither imagePaths nor
        // mediaPaths is in the Bundle.
        assertNull(request.getStringArrayList("imagePaths"));
        assertNull(request.getStringArrayList("mediaPaths"));
        assertEquals("video", read(request.getStringArrayList("videoPaths").get(0)));

        // An answer of an unknown type, or none, only finishes the entry Activity.
        assertTrue(answer(answer(99, "x")).isFinishing());
        assertTrue(answer(new Bundle()).isFinishing());
        // JUnit builds a new test object for each test, so the empty list shows that nothing in
        // this test reached the callback: not the calls made before init, not share, and not these
        // answers.
        assertTrue(callback.received.isEmpty());
    }
}

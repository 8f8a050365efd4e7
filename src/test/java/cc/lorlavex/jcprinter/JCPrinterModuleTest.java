/*
 * Tests JCPrinterModule under Robolectric, using shadow Bluetooth, permissions and a shadow main
 * looper, with Host attaching the module to a started Activity. setUp nulls the static instance of
 * each singleton so no test sees state left by another, then runs the hooks class's onCreate
 * before the module is built. The tests cover scanning and auto-pairing, permission and
 * Bluetooth-off errors, connecting by address and the events that follow, settings, a print job,
 * and generated code images, which ZXing decodes back. Each Host.Callback keeps every value it
 * receives, in order, in received.
 */
package cc.lorlavex.jcprinter;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.util.Base64;

import cc.lorlavex.jcprinter.util.PermissionUtil;

import com.alibaba.fastjson.JSONObject;
import com.gengcon.www.jcprintersdk.JCAPI;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import io.dcloud.feature.uniapp.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JCPrinterModuleTest {

    /**
     * Address used for the first bonded device and for every successful connection.
     */
    private static final String ADDRESS = "00:11:22:33:44:55";
    /**
     * The result arrays passed to onRequestPermissionsResult line up with this order.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;

    private Application app;
    private Activity activity;
    private JCPrinterModule module;
    private BluetoothAdapter adapter;
    /**
     * Receives module-wide events once setCallback is called; per-call answers go to the callback
     * passed to that call.
     */
    private final Host.Callback events = new Host.Callback();

    @Before
    public void setUp() {
        // Each class must have a static field named "instance", or ReflectionHelpers throws.
        for (Class<?> singleton : Arrays.asList(JCBTManager.class, JCPrinterManager.class, PermissionUtil.class, JCAPI.class)) {
            ReflectionHelpers.setStaticField(singleton, "instance", null);
        }
        app = RuntimeEnvironment.getApplication();
        new JCPrinterAppProxy().onCreate(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The module is attached to this Activity, so permission requests show up on its shadow.
        module = Host.module(new JCPrinterModule(), activity);
        adapter = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth is on by default; the Bluetooth-off test turns it off again.
        shadowOf(adapter).setEnabled(true);
    }

    /**
     * Builds a shadow device with a readable name, a BluetoothClass made by reflection from the
     * raw class int, and a bond state.
     */
    private static BluetoothDevice printer(String address, int deviceClass, int bondState) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName("printer " + address);
        shadowOf(device).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ClassParameter.from(int.class, deviceClass)));
        shadowOf(device).setBondState(bondState);
        return device;
    }

    private void broadcast(String action, BluetoothDevice device) {
        // The broadcast is only queued; idling the main looper runs the receivers so their effects
        // are visible when this returns.
        app.sendOrderedBroadcast(new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device), null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Events are JSONObjects with "type" and "data"; data is compared by equals, so a device
     * payload must hold exactly the keys that device() builds.
     */
    private static void assertEvent(String type, Object data, Object received) {
        JSONObject event = (JSONObject) received;
        assertEquals(type, event.getString("type"));
        assertEquals(data, event.get("data"));
    }

    /**
     * Expected payload of an onBondedDevice event.
     */
    private static JSONObject device(BluetoothDevice device) {
        JSONObject data = new JSONObject();
        data.put("name", device.getName());
        data.put("address", device.getAddress());
        return data;
    }

    @Test
    public void scanPrinterAsksForLocationThenReportsBondsAndPairsPrinters() {
        // Already bonded when the scan starts, so it is reported from the bonded set, not from
        // discovery.
        BluetoothDevice bonded = printer(ADDRESS, 1664, BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(bonded));
        Host.Callback scan = new Host.Callback();

        // Without location permission the module asks first and sends nothing until the answer
        // arrives.
        module.scanPrinter(3000, scan);
        // 39 is the request code the module uses; the next test shows that a result with any other
        // code is ignored.
        assertEquals(39, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(scan.received.isEmpty());
        // With both granted, the single bonded device is reported once and discovery starts.
        module.onRequestPermissionsResult(39, LOCATION, new int[]{GRANTED, GRANTED});
        assertEquals(1, scan.received.size());
        assertEvent("onBondedDevice", device(bonded), scan.last());
        assertTrue(adapter.isDiscovering());

        // setCreatedBond(true) lets createBond report success, so a bond state still BOND_NONE
        // afterwards shows that no pairing was attempted for this class.
        BluetoothDevice headset = printer("00:11:22:33:44:66", 1028, BluetoothDevice.BOND_NONE);
        shadowOf(headset).setCreatedBond(true);
        broadcast(BluetoothDevice.ACTION_FOUND, headset);
        assertEquals(BluetoothDevice.BOND_NONE, headset.getBondState());
        // Pairing requests of devices that are not printers found by the scan are left to the user.
        broadcast("android.bluetooth.device.action.PAIRING_REQUEST", headset);
        assertNull(shadowOf(headset).getPin());

        BluetoothDevice found = printer("00:11:22:33:44:77", 1664, BluetoothDevice.BOND_NONE);
        shadowOf(found).setCreatedBond(true);
        broadcast(BluetoothDevice.ACTION_FOUND, found);
        // A found device of the printer class is paired as soon as it is found.
        assertEquals(BluetoothDevice.BOND_BONDED, found.getBondState());
        broadcast("android.bluetooth.device.action.PAIRING_REQUEST", found);
        // The module answers the pairing request with the PIN "0000" as bytes and confirms it,
        // then reports the device to the scan callback.
        assertArrayEquals("0000".getBytes(), shadowOf(found).getPin());
        assertTrue(shadowOf(found).getPairingConfirmation());
        assertEvent("onBondedDevice", device(found), scan.last());

        module.stopScanPrinter();
        assertFalse(adapter.isDiscovering());

        // Granted already: the scan starts at once and stops after the time given.
        shadowOf(app).grantPermissions(LOCATION);
        // With the permission already held, no request is made and discovery begins inside
        // scanPrinter.
        module.scanPrinter(3000, scan);
        assertTrue(adapter.isDiscovering());
        // A new scan gets its whole time; the earlier scans' timers don't stop it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        module.scanPrinter(3000, scan);
        // Timeline: the first scan would end at 3000 ms, the second starts at 2000 ms and ends at
        // 5000 ms, so at 3000 ms discovery is still running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(adapter.isDiscovering());
        // At 5000 ms the second scan's time is up and discovery has stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertFalse(adapter.isDiscovering());
    }

    @Test
    public void scanPrinterReportsBluetoothOffAndDeniedPermission() {
        Host.Callback scan = new Host.Callback();
        module.scanPrinter(3000, scan);
        // A result with code 40 is ignored, so the callback stays empty.
        module.onRequestPermissionsResult(40, LOCATION, new int[]{DENIED, DENIED});
        assertTrue(scan.received.isEmpty());
        // Fine location is denied even though the other entry is granted, and that alone produces
        // the location error with no discovery.
        module.onRequestPermissionsResult(39, new String[]{Manifest.permission.BLUETOOTH, Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{GRANTED, DENIED});
        assertEvent("onError", "定位权限被禁止啦！", scan.last());
        assertFalse(adapter.isDiscovering());

        // Bluetooth being off is reported even when permission is held, and no discovery starts.
        shadowOf(adapter).setEnabled(false);
        shadowOf(app).grantPermissions(LOCATION);
        module.scanPrinter(3000, scan);
        assertEvent("onError", "蓝牙没有打开！", scan.last());
        assertFalse(adapter.isDiscovering());
    }

    /** Connects as JS does, waiting on this (the caller's) thread for the answer. */
    private Host.Callback open(String address) throws InterruptedException {
        Host.Callback result = new Host.Callback();
        module.openPrinterByAddress(address, 3000, result);
        // Polls up to 500 times with 10 ms sleeps, about five seconds, idling the main looper each
        // time so posted work runs; it stops at the first answer.
        for (int i = 0; i < 500 && result.received.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The first answer must arrive on the thread that called openPrinterByAddress.
        assertSame(Thread.currentThread(), result.threads.get(0));
        return result;
    }

    @Test
    public void openPrinterByAddressConnectsAndEventsReachTheCallback() throws Exception {
        // Module-wide events, such as onConnectSuccess, reach this callback from now on.
        module.setCallback(events);
        // An unparseable address gives a non-zero answer instead of throwing.
        assertNotEquals(0, open("no address").received.get(0));

        // 0 means connected; the onConnectSuccess data holds the address and connectType 0.
        assertEquals(0, open(ADDRESS).received.get(0));
        JSONObject connected = new JSONObject();
        connected.put("deviceAddress", ADDRESS);
        connected.put("connectType", 0);
        assertEvent("onConnectSuccess", connected, events.last());
        assertEquals(0, module.isConnection());
        assertEquals(ADDRESS, module.getPrinterBluetoothAddress());
        Host.Callback online = new Host.Callback();
        module.isPrinterConnected(online);
        assertEquals(true, online.last());

        // Already connected: 0 at once, no new connection.
        int before = events.received.size();
        Host.Callback again = new Host.Callback();
        module.openPrinterByAddress(ADDRESS, 3000, again);
        assertEquals(Collections.singletonList(0), again.received);
        assertEquals(before, events.received.size());

        // The printer's own events.
        JCPrinterManager printer = JCPrinterManager.getInstance();
        // Calls the manager's listener methods directly, as the printer SDK would; each one is
        // forwarded to events with its value.
        printer.onPaperStatus(1);
        assertEvent("onPaperStatus", 1, events.last());
        printer.onCoverStatus(0);
        assertEvent("onCoverStatus", 0, events.last());
        printer.onElectricityChange(3);
        assertEvent("onElectricityChange", 3, events.last());
        printer.onHeartDisConnect();
        // onHeartDisConnect carries no data, so the event holds null.
        assertEvent("onHeartDisConnect", null, events.last());

        // Closing sends onDisConnect, after which isConnection is non-zero and isPrinterConnected
        // answers false.
        module.close();
        assertEvent("onDisConnect", null, events.last());
        assertNotEquals(0, module.isConnection());
        module.isPrinterConnected(online);
        assertEquals(false, online.last());
    }

    @Test
    public void settingsReadBackThroughBothNames() {
        // Setters return 0 on success, and density and language can each be read back through two
        // getter names.
        assertEquals(0, module.setPrintDensity(5));
        assertEquals(5, module.getPrintDensity());
        assertEquals(5, module.getPrinterDensity());
        assertEquals(0, module.setPrinterDensity(2));
        assertEquals(2, module.getPrintDensity());
        assertEquals(0, module.setPrinterSpeed(4));
        assertEquals(4, module.getPrinterSpeed());
        assertEquals(0, module.setLabelType(2));
        assertEquals(2, module.getLabelType());
        assertEquals(0, module.setPrinterMode(2));
        assertEquals(2, module.getPrinterMode());
        assertEquals(0, module.setPrintLanguage(1));
        assertEquals(1, module.getLanguageType());
        assertEquals(1, module.getPrinterLanguage());
        assertEquals(0, module.setPrinterAutoShutdownTime(3));
        assertEquals(3, module.getAutoShutDownTime());
        // Only checks that the two getter names agree, not what the values are.
        assertEquals(module.getElectricity(), module.getPrinterElectricity());
        assertEquals(module.getDeviceSn(), module.getPrinterSn());
        // Calibration and reset are only checked to return 0.
        assertEquals(0, module.setPositioningCalibration(30));
        assertEquals(0, module.setPrinterReset());
    }

    @Test
    public void printJobSendsItsPagesToThePrinter() throws Exception {
        module.setCallback(events);
        // A job needs a connection, so one is opened first.
        open(ADDRESS);
        File png = new File(app.getFilesDir(), "logo.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 20 by 10 PNG; it is drawn once from its file path and once from its base64 text.
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Base64.DEFAULT inserts line breaks, and the module still decodes this to the same 20 by
        // 10 bitmap.
        String base64 = Base64.encodeToString(java.nio.file.Files.readAllBytes(png.toPath()), Base64.DEFAULT);

        module.setTotalQuantityOfPrints(1);
        module.startJob(50, 30, 1, 1, 0, 0, 0);
        module.startPage();
        module.drawText("label", 2, 2, 40, 5, 0, 0, 3.2f, (byte) 1, 0, 1, false, "");
        module.drawQrCode("label", 2, 8, 10, 0);
        module.drawBitmap(png.getPath(), 0, 0, 20, 10, 1);
        module.drawBitmap(base64, 0, 10, 20, 10, 1);
        // An empty source adds nothing: five draw calls leave four elements on the page.
        module.drawBitmap("", 0, 20, 20, 10, 1);
        module.endPage();
        Host.Callback job = new Host.Callback();
        // The commitJob callback receives onPrintProgress with 1 and then onPrintPageCompleted.
        module.commitJob(3, 3, 1, job);
        assertEvent("onPrintProgress", 1, job.received.get(0));
        assertEvent("onPrintPageCompleted", null, job.received.get(1));
        Host.Callback end = new Host.Callback();
        module.endJob(end);
        assertEquals(true, end.last());

        // JCAPI records each printed page as a list of Object[] elements, the method name first
        // and then its arguments.
        List<List<Object[]>> pages = JCPrinterManager.getInstance().getJCAPI().getPrintedPages();
        assertEquals(1, pages.size());
        assertEquals(4, pages.get(0).size());
        // Elements 2 and 3 are the two bitmaps, after the text and the QR code.
        for (Object[] element : pages.get(0).subList(2, 4)) {
            assertEquals("drawBitmap", element[0]);
            assertEquals(20, ((Bitmap) element[1]).getWidth());
            assertEquals(10, ((Bitmap) element[1]).getHeight());
        }

        // Cancelling a new job answers true and also disconnects, which sends onDisConnect.
        module.startJob(50, 30, 1, 1, 0, 0, 0);
        Host.Callback cancel = new Host.Callback();
        module.cancelJob(cancel);
        assertEquals(true, cancel.last());
        assertEvent("onDisConnect", null, events.last());
        assertNotEquals(0, module.isConnection());
    }

    private static Bitmap bitmap(String base64Png) {
        byte[] bytes = Base64.decode(base64Png, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * ZXing reads the ARGB pixels as luminance; MultiFormatReader throws when it finds no code,
     * which fails the test.
     */
    private static String decode(String base64Png) throws Exception {
        Bitmap bitmap = bitmap(base64Png);
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Test
    public void imagesAreBase64PngsOfRealCodes() throws Exception {
        // The size argument sets the image width: 120 gives a 120-pixel-wide PNG.
        String qr = module.createQrCode("label-0001", 120);
        assertEquals(120, bitmap(qr).getWidth());
        assertEquals("label-0001", decode(qr));
        assertEquals("6901234567892", decode(module.createBarCode("6901234567892", 0, 3, 300, 80, 2, 4)));
        // With empty content the second argument, "000000", is what the barcode encodes.
        assertEquals("000000", decode(module.createEmptyDataBarCode("", "000000", 0, 6, 300, 80, 2, 4)));
        // Empty QR content gives null rather than an image.
        assertNull(module.createQrCode("", 120));

        // Type 4 accepts a 13-digit string like this one with 0 and rejects text that is not
        // digits with a non-zero code.
        assertEquals(0, module.checkBarcodeContent("6901234567892", 4));
        assertNotEquals(0, module.checkBarcodeContent("not digits", 4));
    }
}

/*
 * Finds Bluetooth printers for a JS caller and reports each one once it is bonded. scanPrinter
 * first reports already-bonded devices whose class marks them as printers, then starts discovery.
 * A delayed Handler message cancels discovery when the requested time runs out. The broadcast
 * receiver, which init must register before any scan, adds newly found printers, starts bonding
 * for unbonded ones, answers their pairing requests automatically, and updates each tracked
 * Device's status when its link connects or drops. Both lists are shared by the scan and the
 * receiver and are cleared on every new scan; events go to the callback stored by the latest scan.
 */
package cc.lorlavex.jcprinter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cc.lorlavex.jcprinter.model.Device;
import cc.lorlavex.jcprinter.util.CallbackUtil;
import cc.lorlavex.jcprinter.util.ClsUtils;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class JCBTManager {

    /**
     * Lazily created singleton; getInstance uses double-checked locking on the class object.
     */
    private static JCBTManager instance;

    /**
     * Callback of the current scan. Both the timeout message and stopScan set it to null, so
     * events arriving later are passed a null callback.
     */
    private UniJSCallback mEventCallback = null;

    private BluetoothAdapter mBtAdapter = null;
    /**
     * Devices picked up during the current scan, in the order they were found; every entry's
     * address is also in mDeviceAddressList.
     */
    private final List<Device> mDeviceList = new ArrayList<>();
    /**
     * Addresses already handled in this scan. It drops repeated ACTION_FOUND broadcasts and makes
     * the receiver ignore pairing and link events for devices this scan did not pick up.
     */
    private final List<String> mDeviceAddressList = new ArrayList<>();

    /**
     * 获取JCBTManager实例
     *
     * @return JCBTManager
     */
    public static JCBTManager getInstance() {
        if (instance == null) {
            synchronized (JCBTManager.class) {
                if (instance == null) {
                    instance = new JCBTManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs when the timer set by scanPrinter expires: it stops discovery and detaches the
     * callback. The message content is not read.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mBtAdapter.cancelDiscovery();
            mEventCallback = null;
        }
    };

    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // The same device extra is read for all four actions handled below.
            BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                String deviceAddress = bluetoothDevice.getAddress();
                String deviceName = bluetoothDevice.getName();
                // 1664 (0x0680): 打印机设备类型
                boolean isPrinter = bluetoothDevice.getBluetoothClass().getDeviceClass() == 1664;
                boolean exist = mDeviceAddressList.contains(deviceAddress);

                // Unnamed devices and non-printers are skipped. The address is recorded before
                // bonding starts, so the pairing request that follows passes the address check in
                // the next branch.
                if (!exist && deviceName != null && isPrinter) {
                    mDeviceAddressList.add(deviceAddress);
                    Device device = null;
                    if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                        device = new Device(bluetoothDevice.getName(), deviceAddress, BluetoothDevice.BOND_BONDED);
                        JSONObject data = new JSONObject();
                        data.put("name", device.getDeviceName());
                        data.put("address", device.getDeviceAddress());

                        CallbackUtil.onKeepAliveCallback("onBondedDevice", data, mEventCallback);
                    } else if (bluetoothDevice.getBondState() != BluetoothDevice.BOND_BONDED) {
                        device = new Device(bluetoothDevice.getName(), deviceAddress, BluetoothDevice.BOND_NONE);
                        try {
                            ClsUtils.createBond(bluetoothDevice.getClass(), bluetoothDevice);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The two branches above cover every bond state, so a Device is always created
                    // before it is added.
                    mDeviceList.add(device);
                }
            } else if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
                String deviceAddress = bluetoothDevice.getAddress();
                // Pairing requests for devices outside the current scan are left for the system to
                // handle.
                if (!mDeviceAddressList.contains(deviceAddress)) {
                    return;
                }

                try {
                    ClsUtils.setPin(bluetoothDevice.getClass(), bluetoothDevice, "0000"); // 设置配对PIN码
                    // The PIN is set before pairing is confirmed; both calls run inside the try,
                    // so a failure in either one skips the report below.
                    ClsUtils.setPairingConfirmation(bluetoothDevice.getClass(), bluetoothDevice, true);
                    Log.i("order...", "isOrderedBroadcast:" + isOrderedBroadcast() + ",isInitialStickyBroadcast:" + isInitialStickyBroadcast());
                    // Keeps lower-priority receivers from handling this pairing request; it only
                    // has an effect on an ordered broadcast, which the log line above records.
                    abortBroadcast();
                    // The matching device is marked bonded and reported as soon as the PIN and
                    // confirmation calls return, without waiting for a bond-state change
                    // broadcast.
                    for (Device device : mDeviceList) {
                        if (deviceAddress.equals(device.getDeviceAddress())) {
                            device.setDeviceConnectStatus(BluetoothDevice.BOND_BONDED);
                            JSONObject data = new JSONObject();
                            data.put("name", device.getDeviceName());
                            data.put("address", device.getDeviceAddress());

                            CallbackUtil.onKeepAliveCallback("onBondedDevice", data, mEventCallback);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure in the pairing calls is sent to JS as "onError" with the
                    // exception text.
                    CallbackUtil.onKeepAliveCallback("onError", e.toString(), mEventCallback);
                }
            } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                String deviceAddress = bluetoothDevice.getAddress();
                if (!mDeviceAddressList.contains(deviceAddress)) {
                    return;
                }

                for (Device device : mDeviceList) {
                    if (device.getDeviceAddress().equals(deviceAddress)) {
                        // A link connect sets status 14; the disconnect branch below sets it back
                        // to a bond-state value.
                        if (device.getDeviceStatus() != 14) {
                            device.setDeviceConnectStatus(14);
                        }
                        break;
                    }
                }
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                String deviceAddress = bluetoothDevice.getAddress();
                if (!mDeviceAddressList.contains(deviceAddress)) {
                    return;
                }

                for (Device device : mDeviceList) {
                    if (device.getDeviceAddress().equals(deviceAddress)) {
                        // A device whose stored status is already BOND_BONDED is left unchanged
                        // when its link drops.
                        if (device.getDeviceStatus() == BluetoothDevice.BOND_BONDED) {
                            break;
                        }

                        // 已经配对过的
                        if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                            device.setDeviceConnectStatus(BluetoothDevice.BOND_BONDED);
                            break;
                        }

                        // 未配对
                        if (bluetoothDevice.getBondState() != BluetoothDevice.BOND_BONDED) {
                            // This check always holds once the one above has failed, so it works
                            // as an else branch.
                            device.setDeviceConnectStatus(BluetoothDevice.BOND_NONE);
                            break;
                        }
                    }
                }
            }
        }
    };

    private JCBTManager() {
        // The adapter is null on hardware without Bluetooth; scanPrinter checks for this before
        // using it.
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    public void init(Context mContext) {
        IntentFilter intentFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        // Pairing requests are only subscribed to from API 19 (KITKAT) up; on older versions the
        // automatic pairing branch never runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intentFilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        }
        mContext.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /**
     * 扫描打印机
     */
    public void scanPrinter(UniJSCallback callback, int timer) {
        // The callback is stored before the checks so that the error events below reach this
        // caller.
        mEventCallback = callback;
        // 设备不支持蓝牙
        if (mBtAdapter == null) {
            CallbackUtil.onCallback("onError", "蓝牙不支持！", mEventCallback);
            return;
        }

        // 蓝牙没有打开
        if (!mBtAdapter.isEnabled()) {
            CallbackUtil.onCallback("onError", "蓝牙没有打开！", mEventCallback);
            return;
        }

        // 清除设备列表、地址列表
        mDeviceList.clear();
        mDeviceAddressList.clear();

        // 获取已配对的蓝牙设备列表
        Set<BluetoothDevice> bondedDevices = mBtAdapter.getBondedDevices();
        // Bonded printers are reported straight away with BOND_BONDED, before discovery starts.
        // Their addresses are recorded so that discovery results for them are ignored.
        if (bondedDevices.size() > 0) {
            for (BluetoothDevice bluetoothDevice : bondedDevices) {
                String deviceAddress = bluetoothDevice.getAddress();
                String deviceName = bluetoothDevice.getName();
                // 1664 (0x0680): 打印机设备类型
                boolean isPrinter = bluetoothDevice.getBluetoothClass().getDeviceClass() == 1664;
                boolean exist = mDeviceAddressList.contains(deviceAddress);

                if (!exist && deviceName != null && isPrinter) {
                    mDeviceAddressList.add(deviceAddress);
                    Device device = new Device(bluetoothDevice.getName(), bluetoothDevice.getAddress(), BluetoothDevice.BOND_BONDED);
                    mDeviceList.add(device);

                    JSONObject data = new JSONObject();
                    data.put("name", device.getDeviceName());
                    data.put("address", device.getDeviceAddress());
                    CallbackUtil.onKeepAliveCallback("onBondedDevice", data, mEventCallback);
                }
            }
        }

        // 开启设备搜索
        mBtAdapter.startDiscovery();
        // Removing the pending timeout first makes a new scan restart the countdown, so an earlier
        // scan's message cannot cut it short. timer is a delay in milliseconds: 10000 cancels
        // discovery after 10 s.
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, timer);
    }

    /**
     * 停止扫描
     */
    public void stopScan() {
        // Discovery is cancelled only if it is running. The pending timeout message is not removed
        // here and still runs when its delay is up.
        if (mBtAdapter.isDiscovering()) mBtAdapter.cancelDiscovery();
        mEventCallback = null;
    }
}

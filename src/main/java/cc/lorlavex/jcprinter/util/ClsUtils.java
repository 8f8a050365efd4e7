package cc.lorlavex.jcprinter.util;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * Calls the pairing methods of a BluetoothDevice by reflection on the class passed in. Each may
 * throw; the callers catch.
 */
public class ClsUtils {

    /**
     * 与设备配对
     */
    public static boolean createBond(Class<?> btClass, BluetoothDevice btDevice) throws Exception {
        Method createBondMethod = btClass.getMethod("createBond");
        return (Boolean) createBondMethod.invoke(btDevice);
    }

    /**
     * 设置配对PIN码
     */
    public static boolean setPin(Class<?> btClass, BluetoothDevice btDevice, String pin) throws Exception {
        Method setPinMethod = btClass.getMethod("setPin", byte[].class);
        return (Boolean) setPinMethod.invoke(btDevice, pin.getBytes());
    }

    /**
     * 确认配对
     */
    public static boolean setPairingConfirmation(Class<?> btClass, BluetoothDevice btDevice, boolean isConfirm) throws Exception {
        Method setPairingConfirmationMethod = btClass.getMethod("setPairingConfirmation", boolean.class);
        return (Boolean) setPairingConfirmationMethod.invoke(btDevice, isConfirm);
    }
}

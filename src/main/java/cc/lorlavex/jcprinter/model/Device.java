/*
 * Holds one scanned printer's name and address, fixed at construction, plus a status int that
 * setDeviceConnectStatus can change later.
 */
package cc.lorlavex.jcprinter.model;

/**
 * 扫描到的蓝牙打印机：名称、地址和状态（配对或连接状态）
 */
public class Device {

    private final String mDeviceName;
    private final String mDeviceAddress;
    /**
     * The only mutable field; no range check is made on the values stored.
     */
    private int mDeviceStatus;

    public Device(String deviceName, String deviceAddress, int deviceStatus) {
        mDeviceName = deviceName;
        mDeviceAddress = deviceAddress;
        mDeviceStatus = deviceStatus;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public String getDeviceAddress() {
        return mDeviceAddress;
    }

    public int getDeviceStatus() {
        return mDeviceStatus;
    }

    public void setDeviceConnectStatus(int deviceStatus) {
        mDeviceStatus = deviceStatus;
    }
}

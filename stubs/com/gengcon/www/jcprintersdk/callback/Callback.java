/*
 * Stand-in for the label printer SDK (the printer is a device): the printer's events.
 */
package com.gengcon.www.jcprintersdk.callback;

public interface Callback {
    void onConnectSuccess(String deviceAddress, int connectType);

    void onDisConnect();

    void onElectricityChange(int electricity);

    void onCoverStatus(int coverStatus);

    void onPaperStatus(int paperStatus);

    void onHeartDisConnect();
}

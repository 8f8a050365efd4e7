/*
 * Stand-in for the label printer SDK (the printer is a device): the answers to a committed job.
 */
package com.gengcon.www.jcprintersdk.callback;

public interface PrintCallback {
    void onPrintProgress(int printProgress);

    void onPrintPageCompleted();

    void onRibbonUsed(double ribbonNum);

    void onPageNumberReceivingTimeout();

    void onAbnormalResponse(int errorCode);
}

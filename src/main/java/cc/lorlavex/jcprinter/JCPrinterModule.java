/*
 * Exposes the JCAPI label-printer SDK to uni-app JavaScript as a module whose methods each forward
 * to one shared JCAPI instance fetched from JCPrinterManager on every call, so the module itself
 * holds no state and any connection or job lives in that manager. Scanning first passes through
 * PermissionUtil, which needs this module's onRequestPermissionsResult to relay the system answer
 * before scanning can start. Opening a connection runs the SDK call on a worker thread and posts
 * the result back through a Handler. Getters and setters marked uiThread = false return the SDK
 * value straight to the caller, while job, drawing and callback methods hand their work to the SDK
 * or to JCPrinterManager and JCBTManager.
 */
package cc.lorlavex.jcprinter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cc.lorlavex.jcprinter.util.CallbackUtil;
import cc.lorlavex.jcprinter.util.ConvertUtil;
import cc.lorlavex.jcprinter.util.PermissionUtil;

import com.gengcon.www.jcprintersdk.JCAPI;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class JCPrinterModule extends UniModule {

    /**
     * Looked up on each call rather than cached, so every method uses whichever JCAPI
     * JCPrinterManager returns at that moment.
     */
    private JCAPI getJCAPI() {
        return JCPrinterManager.getInstance().getJCAPI();
    }

    /**
     * Forwarding to PermissionUtil is what completes a pending scanPrinter request; without it the
     * permission listener is never called and scanning never starts.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtil.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 开始扫描设备
     * @param scanMode 扫描模式
     * @param uniJSCallback 回调，扫描开始，扫描停止，返回扫描设备等
     */
    @UniJSMethod
    public void scanPrinter(int scanMode, UniJSCallback uniJSCallback) {
        // Permissions can only be requested through an Activity, so when the context is anything
        // else the call returns without scanning and without invoking the callback.
        if (mUniSDKInstance.getContext() instanceof Activity) {
            PermissionUtil.getInstance().requestPermissions((Activity) mUniSDKInstance.getContext(),
                    new PermissionUtil.OnPermissionListener() {
                        @Override
                        public void onCompleted(boolean result, String message) {
                            // On grant the callback is handed to JCBTManager, which reports scan
                            // events through it; on denial it receives
                            // {"type":"onError","data":message} carrying the text chosen by
                            // PermissionUtil for the denied permission.
                            if (result) {
                                JCBTManager.getInstance().scanPrinter(uniJSCallback, scanMode);
                            } else {
                                CallbackUtil.onCallback("onError", message, uniJSCallback);
                            }
                        }
                    });
        }
    }

    /**
     * 停止扫描设备
     */
    @UniJSMethod
    public void stopScanPrinter() {
        JCBTManager.getInstance().stopScan();
    }

    /**
     * 设置回调
     * @param uniJSCallback 回调
     */
    @UniJSMethod
    public void setCallback(UniJSCallback uniJSCallback) {
        JCPrinterManager.getInstance().setCallback(uniJSCallback);
    }

    /** SDK方法 */

    /**
     * 通过蓝牙地址连接设备
     * @param address 蓝牙地址
     * @param timeout 超时时间
     * @param uniJSCallback 回调
     */
    @UniJSMethod
    public void openPrinterByAddress(String address, int timeout, UniJSCallback uniJSCallback) {
        // isConnection returns 0 when a printer is connected, so only a non-zero state starts a
        // new connection; an already connected printer makes the callback receive 0 at once
        // without reopening.
        int connectState = getJCAPI().isConnection();
        if (connectState != 0) {
            // Created on the calling thread, the Handler is bound to that thread's Looper, so the
            // callback runs back there with msg.what carrying the SDK's integer result, not on the
            // worker thread.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (uniJSCallback != null) {
                        uniJSCallback.invoke(msg.what);
                    }
                }
            };

            // Scanning is stopped before connecting, and the open call runs on its own thread so
            // the calling thread is not held while the SDK call runs.
            JCBTManager.getInstance().stopScan();

            new Thread(new Runnable() {
                public void run() {
                    // Uses the application-wide context from JCPrinterAppProxy.sApplication, so
                    // the Activity check that scanPrinter makes does not apply to connecting.
                    int resultInt = getJCAPI().openPrinterByAddress(JCPrinterAppProxy.sApplication, address, timeout);
                    handler.sendEmptyMessage(resultInt);
                }
            }).start();
        } else {
            if (uniJSCallback != null) {
                uniJSCallback.invoke(connectState);
            }
        }
    }

    /**
     * 断开设备连接
     */
    @UniJSMethod
    public void close() {
        getJCAPI().close();
    }

    /**
     * 判断设备是否连接
     * @return 0：打印机正常连接
     */
    @UniJSMethod(uiThread = false)
    public int isConnection() {
        // Returns the SDK state unchanged; only 0 means connected, and isPrinterConnected and
        // openPrinterByAddress both test against that value.
        return getJCAPI().isConnection();
    }

    /**
     * 获取打印模式
     * @return 打印模式
     */
    @UniJSMethod(uiThread = false)
    public int getPrinterMode() {
        return getJCAPI().getPrinterMode();
    }

    /**
     * 获取打印浓度
     * @return 打印浓度等级
     */
    @UniJSMethod(uiThread = false)
    public int getPrintDensity() {
        return getJCAPI().getPrinterDensity();
    }

    /**
     * Alias of getPrintDensity; both read getPrinterDensity from the SDK, so JS can call either
     * name.
     */
    @UniJSMethod(uiThread = false)
    public int getPrinterDensity() {
        return getJCAPI().getPrinterDensity();
    }

    /**
     * 获取打印速度
     * @return 打印速度
     */
    @UniJSMethod(uiThread = false)
    public int getPrinterSpeed() {
        return getJCAPI().getPrinterSpeed();
    }

    @UniJSMethod(uiThread = false)
    public int getLabelType() {
        return getJCAPI().getLabelType();
    }

    @UniJSMethod(uiThread = false)
    public boolean isHasRFIDBlindZone() {
        return getJCAPI().isHasRFIDBlindZone();
    }

    /**
     * Alias pair with getPrinterLanguage, both reading the SDK's printer language.
     */
    @UniJSMethod(uiThread = false)
    public int getLanguageType() {
        return getJCAPI().getPrinterLanguage();
    }

    @UniJSMethod(uiThread = false)
    public int getPrinterLanguage() {
        return getJCAPI().getPrinterLanguage();
    }

    @UniJSMethod(uiThread = false)
    public int getAutoShutDownTime() {
        return getJCAPI().getAutoShutDownTime();
    }

    /**
     * Same SDK call as getPrinterElectricity under a shorter name.
     */
    @UniJSMethod(uiThread = false)
    public int getElectricity() {
        return getJCAPI().getPrinterElectricity();
    }

    @UniJSMethod(uiThread = false)
    public int getPrinterElectricity() {
        return getJCAPI().getPrinterElectricity();
    }

    /**
     * 获取设备sn
     * @return 设备sn
     */
    @UniJSMethod(uiThread = false)
    public String getDeviceSn() {
        return getJCAPI().getPrinterSn();
    }

    /**
     * Same as getDeviceSn; both return the SDK's printer serial number.
     */
    @UniJSMethod(uiThread = false)
    public String getPrinterSn() {
        return getJCAPI().getPrinterSn();
    }

    /**
     * 获取设备的蓝牙地址
     * @return 设备蓝牙地址
     */
    @UniJSMethod(uiThread = false)
    public String getPrinterBluetoothAddress() {
        return getJCAPI().getPrinterBluetoothAddress();
    }

    /**
     * 获取打印机类型
     * @return 打印机类型
     */
    @UniJSMethod(uiThread = false)
    public int getPrinterType() {
        return getJCAPI().getPrinterType();
    }

    /**
     * Alias of setPrinterDensity; the return code comes straight from the SDK.
     */
    @UniJSMethod(uiThread = false)
    public int setPrintDensity(int density) {
        return getJCAPI().setPrinterDensity(density);
    }

    @UniJSMethod(uiThread = false)
    public int setPrinterDensity(int printerDensity) {
        return getJCAPI().setPrinterDensity(printerDensity);
    }

    @UniJSMethod(uiThread = false)
    public int getMultiple() {
        return getJCAPI().getMultiple();
    }

    /**
     * 设置打印速度
     * @param printerSpeed 打印速度
     * @return 设置结果
     */
    @UniJSMethod(uiThread = false)
    public int setPrinterSpeed(int printerSpeed) {
        return getJCAPI().setPrinterSpeed(printerSpeed);
    }

    @UniJSMethod(uiThread = false)
    public int setLabelType(int type) {
        return getJCAPI().setLabelType(type);
    }

    @UniJSMethod(uiThread = false)
    public int setPositioningCalibration(int labelHeight) {
        return getJCAPI().setPositioningCalibration(labelHeight);
    }

    @UniJSMethod(uiThread = false)
    public int setPrinterMode(int printerModel) {
        return getJCAPI().setPrinterMode(printerModel);
    }

    @UniJSMethod(uiThread = false)
    public int setPrintLanguage(int language) {
        return getJCAPI().setPrintLanguage(language);
    }

    @UniJSMethod(uiThread = false)
    public int setPrinterAutoShutdownTime(int shutdownTime) {
        return getJCAPI().setPrinterAutoShutdownTime(shutdownTime);
    }

    @UniJSMethod(uiThread = false)
    public int setPrinterReset() {
        return getJCAPI().setPrinterReset();
    }

    @UniJSMethod
    public void setTotalQuantityOfPrints(int totalNum) {
        getJCAPI().setTotalQuantityOfPrints(totalNum);
    }

    /**
     * The module keeps no job state, so the order of setTotalQuantityOfPrints, startJob,
     * startPage, the draw calls, endPage and endJob or commitJob is left to the JS caller and the
     * SDK; arguments pass through unchecked.
     */
    @UniJSMethod
    public void startJob(double labelWidth, double labelHeight, int numberSets, double numberCopies,
                         double gapOrblackMarkVerticalDistance, double gapOrblackMarkHorizontalDistance,
                         double gapOrblackMarkOffsetDistance) {
        getJCAPI().startJob(labelWidth, labelHeight, numberSets, numberCopies,
                gapOrblackMarkVerticalDistance, gapOrblackMarkHorizontalDistance, gapOrblackMarkOffsetDistance);
    }

    @UniJSMethod
    public void startPage() {
        getJCAPI().startPage();
    }

    @UniJSMethod
    public void endPage() {
        getJCAPI().endPage();
    }

    /**
     * Unlike endJob, this goes through JCPrinterManager with density, speed and label type, and
     * that manager decides how and when the callback is answered.
     */
    @UniJSMethod
    public void commitJob(int printDensity, int printSpeed, int labelType, UniJSCallback uniJSCallback) {
        JCPrinterManager.getInstance().commitJob(printDensity, printSpeed, labelType, uniJSCallback);
    }

    /**
     * 判断设备是否连接
     * @param uniJSCallback 回调
     */
    @UniJSMethod
    public void isPrinterConnected(UniJSCallback uniJSCallback) {
        // Turns the raw state into a boolean, so the callback gets true only for state 0 and false
        // for any other value.
        int connectState = getJCAPI().isConnection();
        boolean isOnline = connectState == 0;
        if (uniJSCallback != null) {
            uniJSCallback.invoke(isOnline);
        }
    }

    @UniJSMethod
    public void cancelJob(UniJSCallback uniJSCallback) {
        // Cancels the job and then also disconnects via close; the callback always receives true
        // whatever the SDK did, and the connection state read before and after only goes to
        // console output.
        int connectState1 = getJCAPI().isConnection();
        boolean isOnline1 = connectState1 == 0;
        System.out.println("dy===========66666===========" + isOnline1);
        getJCAPI().cancelJob();
        getJCAPI().close();
        int connectState2 = getJCAPI().isConnection();
        boolean isOnline2 = connectState2 == 0;
        System.out.println("dy===========66666===========" + isOnline2);
        if (uniJSCallback != null) {
            uniJSCallback.invoke(true);
        }
    }

    /**
     * 发送打印数据
     * @param uniJSCallback 回调
     */
    @UniJSMethod
    public void endJob(UniJSCallback uniJSCallback) {
        // The SDK's boolean result is passed on unchanged, unlike cancelJob, which always reports
        // true.
        boolean isSuccess = getJCAPI().endJob();
        if (uniJSCallback != null) {
            uniJSCallback.invoke(isSuccess);
        }
    }

    /**
     * Every argument passes to the SDK as given; fontId and the other font fields are not
     * validated here.
     */
    @UniJSMethod
    public void drawText(String text, double x, double y, double font_width, double font_height, double font_rotation, double font_align, float font_size, byte font_halfwidthandheightscale, int horizontalorverticalerect, int blackorwhite, boolean flatorBold, String fontId) {
        getJCAPI().drawText(text, x, y, font_width, font_height, font_rotation, font_align, font_size, font_halfwidthandheightscale, horizontalorverticalerect, blackorwhite, flatorBold, fontId);
    }

    @UniJSMethod(uiThread = false)
    public int checkBarcodeContent(String content, int type) {
        // Returns the SDK's check code for the content against the given barcode type without
        // drawing anything.
        return getJCAPI().checkBarcodeContent(content, type);
    }

    @UniJSMethod(uiThread = false)
    public String createBarCode(String text, int rotation, int font_speed, int xMultiplier, int yMultiplier, int narrowWidth, int wideWidth) {
        // Calls JCAPI's static createBarCode rather than the shared instance; the bitmap becomes a
        // Base64 PNG string, or null when the SDK returns no bitmap.
        return ConvertUtil.convertBitmap(JCAPI.createBarCode(text, rotation, font_speed, xMultiplier, yMultiplier, narrowWidth, wideWidth));
    }

    @UniJSMethod(uiThread = false)
    public String createEmptyDataBarCode(String text, String backgroundText, int rotation, int textLen, int xMultiplier, int yMultiplier, int narrowWidth, int wideWidth) {
        // Unlike createBarCode this calls the shared instance; the result is converted the same
        // way.
        return ConvertUtil.convertBitmap(getJCAPI().createEmptyDataBarCode(text, backgroundText, rotation, textLen, xMultiplier, yMultiplier, narrowWidth, wideWidth));
    }

    @UniJSMethod(uiThread = false)
    public String createQrCode(String url, int size) {
        // Static SDK call as in createBarCode, returned as a Base64 PNG string or null.
        return ConvertUtil.convertBitmap(JCAPI.createQrCode(url, size));
    }

    @UniJSMethod
    public void drawBarCode(String url, int type, double x, double y, double barcode_width, double barcode_height, double bar_high, double font_high, int position, int verticalorhorizontal) {
        getJCAPI().drawBarCode(url, type, x, y, barcode_width, barcode_height, bar_high, font_high, position, verticalorhorizontal);
    }

    @UniJSMethod
    public void drawQrCode(String url, double x, double y, double qr_height, int qr_space) {
        getJCAPI().drawQrCode(url, x, y, qr_height, qr_space);
    }

    @UniJSMethod
    public void drawLine(double x, double y, double width, double height, double line_height, int whiteorblack) {
        getJCAPI().drawLine(x, y, width, height, line_height, whiteorblack);
    }

    /**
     * The suffix 2 only selects the longer JCAPI.drawLine overload; drawRectangle2,
     * drawRoundRect2, drawCircle2 and drawOval2 follow the same pattern.
     */
    @UniJSMethod
    public void drawLine2(double x, double y, double radians, double angle, double width, double height, double line_max, int whiteorblack, boolean dashline_enabled) {
        getJCAPI().drawLine(x, y, radians, angle, width, height, line_max, whiteorblack, dashline_enabled);
    }

    @UniJSMethod
    public void drawRectangle(double x, double y, double width, double height, double rect_height, int line_space, int whiteorblack) {
        getJCAPI().drawRectangle(x, y, width, height, rect_height, line_space, whiteorblack);
    }

    @UniJSMethod
    public void drawRectangle2(double x, double y, double width, double height, double rect_width, double rect_height, double line_max, int line_space, int whiteorblack) {
        getJCAPI().drawRectangle(x, y, width, height, rect_width, rect_height, line_max, line_space, whiteorblack);
    }

    @UniJSMethod
    public void drawRoundRect(double x, double y, double width, double height, double radius, double rect_height, int line_space, int whiteorblack) {
        getJCAPI().drawRoundRect(x, y, width, height, radius, rect_height, line_space, whiteorblack);
    }

    @UniJSMethod
    public void drawRoundRect2(double x, double y, double width, double height, double radius, double rect_width, double rect_height, double line_max, int line_space, int whiteorblack) {
        getJCAPI().drawRoundRect(x, y, width, height, radius, rect_width, rect_height, line_max, line_space, whiteorblack);
    }

    @UniJSMethod
    public void drawCircle(double x, double y, double radius, double circle_height, int whiteorblack) {
        getJCAPI().drawCircle(x, y, radius, circle_height, whiteorblack);
    }

    @UniJSMethod
    public void drawCircle2(double x, double y, double radius, double circle_height, double rect_width, double rect_height, int whiteorblack) {
        getJCAPI().drawCircle(x, y, radius, circle_height, rect_width, rect_height, whiteorblack);
    }

    @UniJSMethod
    public void drawOval(double x, double y, double width, double height, double rect_height, int line_space, int whiteorblack) {
        getJCAPI().drawOval(x, y, width, height, rect_height, line_space, whiteorblack);
    }

    @UniJSMethod
    public void drawOval2(double x, double y, double width, double height, double rect_width, double rect_height, double line_max, int line_space, int whiteorblack) {
        getJCAPI().drawOval(x, y, width, height, rect_width, rect_height, line_max, line_space, whiteorblack);
    }

    @UniJSMethod
    public void drawBitmap(String imagePath, double x, double y, double image_max_width, double image_max_height, int whiteorblack) {
        // imagePath may be a file path ending in .png, .jpg or .jpeg or a Base64 string; an empty
        // value reaches the SDK as a null bitmap.
        getJCAPI().drawBitmap(ConvertUtil.convertToBitmap(imagePath), x, y, image_max_width, image_max_height, whiteorblack);
    }
}

/*
 * Connects the printer SDK's JCAPI to JS callbacks. The single instance is created on first use
 * and passes itself to JCAPI as the listener. Connection and status events (connect, disconnect,
 * battery, cover, paper, heartbeat) go to the callback set by setCallback. Print events go to the
 * callback passed to the latest commitJob. Each event is forwarded through
 * CallbackUtil.onKeepAliveCallback with its name and payload, or with null when the event carries
 * no data.
 */
package cc.lorlavex.jcprinter;

import cc.lorlavex.jcprinter.util.CallbackUtil;

import com.alibaba.fastjson.JSONObject;
import com.gengcon.www.jcprintersdk.JCAPI;
import com.gengcon.www.jcprintersdk.callback.Callback;
import com.gengcon.www.jcprintersdk.callback.PrintCallback;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

public class JCPrinterManager implements Callback, PrintCallback {

    private static JCPrinterManager instance;

    private JCAPI mApi = null;

    /**
     * Receives device-state events; it is set apart from any print job and kept until it is
     * replaced.
     */
    private UniJSCallback mCallback = null;
    /**
     * Replaced by every commitJob, so progress, completion and error events go only to the caller
     * of the most recent job.
     */
    private UniJSCallback mPrinterCallback = null;

    /**
     * 获取JCPrinterManager实例
     *
     * @return JCPrinterManager
     */
    public static JCPrinterManager getInstance() {
        if (instance == null) {
            synchronized (JCPrinterManager.class) {
                if (instance == null) {
                    instance = new JCPrinterManager();
                }
            }
        }
        return instance;
    }

    private JCPrinterManager() {
        // Passing this registers the singleton as the SDK's Callback, which ties connection and
        // status events to it for the life of the process.
        mApi = JCAPI.getInstance(this);
    }

    public JCAPI getJCAPI() {
        return mApi;
    }

    public void setCallback(UniJSCallback callback) {
        mCallback = callback;
    }

    public void commitJob(int printDensity, int printSpeed, int labelType, UniJSCallback callback) {
        mPrinterCallback = callback;
        // This is passed as the PrintCallback. The callback is stored before the call, so events
        // raised while the job is committed already reach it.
        getJCAPI().commitJob(printDensity, printSpeed, labelType, this);
    }


    /**
     * 连接成功
     *
     * @param deviceAddress
     * @param connectType
     */
    @Override
    public void onConnectSuccess(String deviceAddress, int connectType) {
        // Builds a payload such as {"deviceAddress": address, "connectType": type}, with
        // connectType passed on unchanged from the SDK.
        JSONObject data = new JSONObject();
        data.put("deviceAddress", deviceAddress);
        data.put("connectType", connectType);
        CallbackUtil.onKeepAliveCallback("onConnectSuccess", data, mCallback);
    }

    /**
     * 连接断开
     */
    @Override
    public void onDisConnect() {
        CallbackUtil.onKeepAliveCallback("onDisConnect", null, mCallback);
    }

    /**
     * 电量改变
     *
     * @param electricity
     */
    @Override
    public void onElectricityChange(int electricity) {
        CallbackUtil.onKeepAliveCallback("onElectricityChange", electricity, mCallback);
    }

    /**
     * 盒盖状态改变
     *
     * @param coverStatus
     */
    @Override
    public void onCoverStatus(int coverStatus) {
        CallbackUtil.onKeepAliveCallback("onCoverStatus", coverStatus, mCallback);
    }

    /**
     * 纸张状态改变
     *
     * @param paperStatus
     */
    @Override
    public void onPaperStatus(int paperStatus) {
        CallbackUtil.onKeepAliveCallback("onPaperStatus", paperStatus, mCallback);
    }

    /**
     * 心跳包断开
     */
    @Override
    public void onHeartDisConnect() {
        CallbackUtil.onKeepAliveCallback("onHeartDisConnect", null, mCallback);
    }

    /**
     * 打印进度回调
     *
     * @param printProgress
     */
    @Override
    public void onPrintProgress(int printProgress) {
        CallbackUtil.onKeepAliveCallback("onPrintProgress", printProgress, mPrinterCallback);
    }

    /**
     * 打印完成回调
     */
    @Override
    public void onPrintPageCompleted() {
        CallbackUtil.onKeepAliveCallback("onPrintPageCompleted", null, mPrinterCallback);
    }


    /**
     * 碳带使用量回调
     */
    @Override
    public void onRibbonUsed(double ribbonNum) {
        CallbackUtil.onKeepAliveCallback("onRibbonUsed", ribbonNum, mPrinterCallback);
    }

    /**
     * 页码接收超时
     */
    @Override
    public void onPageNumberReceivingTimeout() {
        CallbackUtil.onKeepAliveCallback("onPageNumberReceivingTimeout", null, mPrinterCallback);
    }

    /**
     * 异常回调
     *
     * @param errorCode
     */
    @Override
    public void onAbnormalResponse(int errorCode) {
        CallbackUtil.onKeepAliveCallback("onAbnormalResponse", errorCode, mPrinterCallback);
    }

}

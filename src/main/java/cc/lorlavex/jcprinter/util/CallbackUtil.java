/*
 * Wraps results for uni-app callbacks as JSON objects with either a numeric "code" or a string
 * "type" plus optional "data", sent either once or in keep-alive mode so one callback can receive
 * further events.
 */
package cc.lorlavex.jcprinter.util;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.List;

public class CallbackUtil {

    /**
     * A null callback is ignored and null data leaves the "data" key out, so code 0 with no data
     * sends {"code":0}.
     */
    public static void onCallback(int errorCode, Object data, UniJSCallback uniJSCallback) {
        if (uniJSCallback != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", errorCode);
            if (data != null) {
                jsonObject.put("data", data);
            }
            uniJSCallback.invoke(jsonObject);
        }
    }

    public static void onCallback(String type, Object data, UniJSCallback uniJSCallback) {
        if (uniJSCallback != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", type);
            if (data != null) {
                jsonObject.put("data", data);
            }
            uniJSCallback.invoke(jsonObject);
        }
    }

    /**
     * invokeAndKeepAlive keeps the JS callback usable after this call, unlike invoke in the two
     * methods above, which uni-app treats as the final call.
     */
    public static void onKeepAliveCallback(String type, Object data, UniJSCallback uniJSCallback) {
        if (uniJSCallback != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", type);
            if (data != null) {
                jsonObject.put("data", data);
            }
            uniJSCallback.invokeAndKeepAlive(jsonObject);
        }
    }

    /**
     * Sends the same type and data to each callback in the list; a null or empty list does
     * nothing.
     */
    public static void onKeepAliveCallbacks(String type, Object data, List<UniJSCallback> callbacks) {
        if (callbacks != null && callbacks.size() > 0) {
            for (UniJSCallback uniJSCallback : callbacks) {
                onKeepAliveCallback(type, data, uniJSCallback);
            }
        }
    }
}

/*
 * Stand-in for the uni-app runtime (the host program that loads these plug-ins): a JS callback.
 * invoke answers once; invokeAndKeepAlive leaves the callback alive for later answers.
 */
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}

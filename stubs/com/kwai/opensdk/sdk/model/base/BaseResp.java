/*
 * Stand-in for the Kwai open SDK (what it talks to is the Kwai app: sharing):
 * the Kwai app's answer to a request; its class tells which kind of request.
 */
package com.kwai.opensdk.sdk.model.base;

public abstract class BaseResp {
    public int errorCode;
    public String errorMsg;
}

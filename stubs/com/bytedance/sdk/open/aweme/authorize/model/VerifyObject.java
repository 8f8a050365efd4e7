/*
 * Stand-in for the Douyin open SDK (what it talks to is the Douyin app: sign-in and sharing):
 * the account that an authorisation must be for.
 */
package com.bytedance.sdk.open.aweme.authorize.model;

public class VerifyObject {
    public String verifyScope;
    public String verifyTic;
    public String verifyOpenId;

    public VerifyObject(String verifyScope, String verifyTic, String verifyOpenId) {
        this.verifyScope = verifyScope;
        this.verifyTic = verifyTic;
        this.verifyOpenId = verifyOpenId;
    }
}

/*
 * Stand-in for the Douyin open SDK (what it talks to is the Douyin app: sign-in and sharing):
 * a mini program shown with the content; a plain bean that fastjson fills.
 */
package com.bytedance.sdk.open.aweme.base;

public class MicroAppInfo {
    public String appId;
    public String appTitle;
    public String appUrl;
    public String description;
}

/*
 * Stand-in for the Douyin open SDK (what it talks to is the Douyin app: sign-in and sharing):
 * an anchor shown with the content; a plain bean that fastjson fills.
 */
package com.bytedance.sdk.open.aweme.base;

public class AnchorObject {
    public String anchorTitle;
    public String anchorContent;
}

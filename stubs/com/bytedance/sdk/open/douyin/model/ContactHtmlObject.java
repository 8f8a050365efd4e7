/*
 * Stand-in for the Douyin open SDK (what it talks to is the Douyin app: sign-in and sharing):
 * a web page sent to a contact; a plain bean that fastjson fills.
 */
package com.bytedance.sdk.open.douyin.model;

public class ContactHtmlObject {
    public String title;
    public String html;
    public String thumbUrl;
    public String description;
}

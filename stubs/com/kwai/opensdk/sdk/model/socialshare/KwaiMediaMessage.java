/*
 * Stand-in for the Kwai open SDK (what it talks to is the Kwai app: sharing):
 * a shared message: title, description, thumbnail bytes and what it points to.
 */
package com.kwai.opensdk.sdk.model.socialshare;

public class KwaiMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;
}
